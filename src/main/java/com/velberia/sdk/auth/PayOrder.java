/*
 * Holds the state of one payment order; reset clears every field except orderToken and sets
 * payStatus back to 2.
 */
package com.velberia.sdk.auth;

/**
 * 支付订单信息
 */
public class PayOrder {
    public String orderToken;
    public String channelCode;
    public String orderNo;
    public String extraData;
    public int payStatus = 2;

    public void reset() {
        channelCode = null;
        orderNo = null;
        extraData = null;
        payStatus = 2;
    }
}
