/*
 * Handles the server's reply to a Google Play order request and picks the next step from the
 * result code. On 0 it records the order id and posts GooglePayOrderRunnable, so startPurchase
 * runs on the UI thread. On -4 it asks the user to log in again and restarts login without
 * reporting a pay result. Any other code reports 2 to PayManager, shows the text for that code and
 * closes the activity.
 */
package com.velberia.sdk.pay.gp;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;
import com.velberia.utils.ResourceUtils;

class GooglePayCallback implements ResultCallback {
    final PayGooglePayActivity payActivity;
    
    GooglePayCallback(PayGooglePayActivity payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onResult(int code, ApiResult data) {
        if (code == 0) {
            // The id is stored under the key OrderId, not the order_id key that the OneStore flow
            // uses.
            PayManager.getInstance().payParams.put("OrderId", data.message);
            DialogUtils.dismissLoading(payActivity.activity);
            payActivity.activity.runOnUiThread(new GooglePayOrderRunnable(this));
        } else if (code == -4) {
            DialogUtils.dismissLoading(payActivity.activity);
            DialogUtils.showToastOnUi(payActivity.activity, ResourceUtils.getString(payActivity.activity, "eg_new_buy_token_error_login_agin"));
            payActivity.activity.finish();
            LoginManager.getInstance().loginByType(LoginManager.getInstance().loginCallback);
        } else {
            DialogUtils.dismissLoading(payActivity.activity);
            PayManager.getInstance().notifyPayResult(2);
            DialogUtils.showToastOnUi(payActivity.activity, ErrorCodes.getErrorMessage(payActivity.activity, code));
            payActivity.activity.finish();
        }
    }
}
