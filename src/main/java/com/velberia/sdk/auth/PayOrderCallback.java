/*
 * Receives a payment order result code together with the order it refers to.
 */
package com.velberia.sdk.auth;

public interface PayOrderCallback {
    void onPayOrderResult(int resultCode, PayOrder orderInfo);
}
