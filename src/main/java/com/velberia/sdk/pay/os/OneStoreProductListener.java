/*
 * Receives OneStore product data for the current order and either starts the payment or ends the
 * flow. On code 0 it passes channelCode as the product id and extraData as the product name to
 * startOneStorePayment. Otherwise it hands the order id to SdkPrefs.saveOnesOrderMap, shows the
 * error text for the code, reports 2 and closes the activity.
 */
package com.velberia.sdk.pay.os;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.auth.PayOrder;
import com.velberia.sdk.auth.PayOrderCallback;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ErrorCodes;

import java.util.Map;

class OneStoreProductListener implements PayOrderCallback {
    final OneStorePayActivity payActivity;
    final Map<String, String> orderData;
    
    OneStoreProductListener(OneStorePayActivity payActivity, Map<String, String> orderData) {
        this.payActivity = payActivity;
        this.orderData = orderData;
    }
    
    @Override
    public void onPayOrderResult(int code, PayOrder data) {
        // The log reads data's fields before code is checked, so it runs on both paths.
        EgUtil.log("OneStorePayActivity", "onestoreInfo: " + data.orderNo + " osPID :" + data.channelCode + " osPName :" + data.extraData
                        + "osAPPID :" + EGSDKImpl.getInstance().extra);
        if (code == 0) {
            payActivity.startOneStorePayment(data.channelCode, data.extraData);
        } else {
            SdkPrefs.saveOnesOrderMap(payActivity.activity, orderData.get("order_id"));
            DialogUtils.dismissLoading(payActivity.activity);
            DialogUtils.showToastOnUi(payActivity.activity, ErrorCodes.getErrorMessage(payActivity.activity, code));
            PayManager.getInstance().notifyPayResult(2);
            payActivity.activity.finish();
        }
    }
}
