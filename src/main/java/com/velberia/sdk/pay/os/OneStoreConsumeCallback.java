/*
 * Finishes a OneStore purchase after the server has handled the payment receipt. Loading is
 * dismissed and the activity is closed for every code. Code 0 shows the success text, reports 0
 * and passes the order id to SdkPrefs.saveOnesOrderMap; any other code shows the failure text and
 * reports 2.
 */
package com.velberia.sdk.pay.os;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

class OneStoreConsumeCallback implements ResultCallback {
    final OneStorePayActivity payActivity;
    
    OneStoreConsumeCallback(OneStorePayActivity payActivity) {
        this.payActivity = payActivity;
    }
    
    @Override
    public void onResult(int code, ApiResult data) {
        DialogUtils.dismissLoading(payActivity.activity);
        if (code != 0) {
            DialogUtils.showToastOnUi(payActivity.activity, ResourceUtils.getString(payActivity.activity, "ggpay_buy_failed"));
            PayManager.getInstance().notifyPayResult(2);
        } else {
            DialogUtils.showToastOnUi(payActivity.activity, ResourceUtils.getString(payActivity.activity, "ggpay_buy_ok"));
            PayManager.getInstance().notifyPayResult(0);
            // The stored order map's size is logged before and after the call, so the call's
            // effect on the saved orders shows in the log.
            EgUtil.log("OneStorePayActivity", "success comsume before.." + SdkPrefs.getOnesOrderMap(payActivity.activity).size());
            SdkPrefs.saveOnesOrderMap(payActivity.activity, PayManager.getInstance().payParams.get("order_id"));
            EgUtil.log("OneStorePayActivity", "success comsume after.." + SdkPrefs.getOnesOrderMap(payActivity.activity).size());
        }
        payActivity.activity.finish();
    }
}
