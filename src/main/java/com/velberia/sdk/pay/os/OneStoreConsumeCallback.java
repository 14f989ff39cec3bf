package com.velberia.sdk.pay.os;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

/**
 * Final step of a OneStore purchase. It reports success with 0 or failure with 2 and always closes
 * the activity.
 */
class OneStoreConsumeCallback implements ResultCallback {
    final OneStorePayActivity activity;
    
    OneStoreConsumeCallback(OneStorePayActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(int code, ApiResult data) {
        DialogUtils.dismissLoading(activity.activity);
        if (code != 0) {
            DialogUtils.showToastOnUi(activity.activity, ResourceUtils.getString2(activity.activity, "ggpay_buy_failed"));
            PayManager.getInstance().notifyPayResult(2);
        } else {
            DialogUtils.showToastOnUi(activity.activity, ResourceUtils.getString2(activity.activity, "ggpay_buy_ok"));
            PayManager.getInstance().notifyPayResult(0);
            EgUtil.log("OneStorePayActivity", "success comsume before.." + SdkPrefs.getOnesOrderMap(activity.activity).size());
            // After a successful consume the order is passed to saveOnesOrderMap. The log lines
            // before and after record the saved-order count on either side of this call.
            SdkPrefs.saveOnesOrderMap(activity.activity, PayManager.getInstance().payParams.get("order_id"));
            EgUtil.log("OneStorePayActivity", "success comsume after.." + SdkPrefs.getOnesOrderMap(activity.activity).size());
        }
        // Runs on both paths, so the activity always closes once the server replies.
        activity.activity.finish();
    }
}
