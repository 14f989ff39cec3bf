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

/**
 * Receives the product details. channelCode is used as the OneStore product id and extraData as
 * the product name.
 */
class OneStoreProductListener implements PayOrderCallback {
    final OneStorePayActivity activity;
    final Map orderData;
    
    OneStoreProductListener(OneStorePayActivity activity, Map orderData) {
        this.activity = activity;
        this.orderData = orderData;
    }
    
    @Override
    public void onPayOrderResult(int code, PayOrder data) {
        // data is dereferenced here before code is checked, so a null PayOrder would throw even on
        // the failure path.
        EgUtil.log("OneStorePayActivity", "onestoreInfo: " + data.orderNo + " osPID :" + data.channelCode + " osPName :" + data.extraData
                        + "osAPPID :" + EGSDKImpl.getInstance().extra);
        if (code == 0) {
            activity.startOneStorePayment(data.channelCode, data.extraData);
        } else {
            // If the lookup fails, the order id is saved so that a later launch can check it
            // against the server.
            SdkPrefs.saveOnesOrderMap(activity.activity, (String) orderData.get("order_id"));
            DialogUtils.dismissLoading(activity.activity);
            DialogUtils.showToastOnUi(activity.activity, ErrorCodes.getErrorMessage(activity.activity, code));
            PayManager.getInstance().notifyPayResult(2);
            activity.activity.finish();
        }
    }
}
