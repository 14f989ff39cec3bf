package com.velberia.sdk.pay.os;

import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;
import com.velberia.utils.ResourceUtils;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.Map;

/**
 * Receives the OneStore payment result. Only a parsed "code" equal to "0000" counts as paid and
 * goes on to the server-side consume step.
 */
class OneStoreRequestListener implements IapPlugin.RequestCallback {
    final OneStorePayActivity payActivity;
    
    OneStoreRequestListener(OneStorePayActivity payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onResponse(IapResponse response) {
        if (response == null) {
            // A null response rechecks the saved orders and ends the payment as failed.
            OneStoreSavedOrderManager.getInstance().consumeSavedOrders(payActivity.activity);
            PayManager.getInstance().notifyPayResult(2);
            payActivity.activity.finish();
            return;
        }
        String data = response.getContentToString();
        EgUtil.log("OneStorePayActivity", "data:  " + data);
        final Map<String, String> hashMap = JsonParser.parseOnePayInfo(data);
        if (hashMap.containsKey("code") && "0000".equals(hashMap.get("code"))) {
            // The outcome is reported by consumeCallback once the server finishes, not here. The
            // server check sends the txid and receipt from savedOrders.
            OneStoreSavedOrderManager.getInstance().savedOrders = hashMap;
            NetworkManager.getInstance().handleOnestorePay(payActivity.consumeCallback);
        } else {
            DialogUtils.showToastOnUi(payActivity.activity, ResourceUtils.getString(payActivity.activity, "ggpay_buy_failed"));
            PayManager.getInstance().notifyPayResult(2);
            payActivity.activity.finish();
        }
    }
    
    @Override
    public void onError(String reqId, String errorCode, String errorMessage) {
        // The toast joins the failure text, the error code and the message with no separators
        // between the first two.
        DialogUtils.showToastOnUi(payActivity.activity, payActivity.activity.getResources().getString(
                payActivity.activity.getResources().getIdentifier("eg_new_pay_os_faile", "string",
                        payActivity.activity.getPackageName()))
                        + errorCode +"errmsg:"+ errorMessage);
        // Failed payments are kept by order id for a later recheck. Result 2 means failure.
        SdkPrefs.saveOnesOrderMap(payActivity.activity, PayManager.getInstance().payParams.get("order_id"));
        PayManager.getInstance().notifyPayResult(2);
        payActivity.activity.finish();
    }
}
