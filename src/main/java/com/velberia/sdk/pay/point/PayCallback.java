/*
 * Handles the server reply to a recharge order request started by PayRouter, first closing the
 * loading dialog. Code 0 goes on to the points payment choice. Code -4 shows a re-login toast and
 * starts login again, and any other code shows that code's error message.
 */
package com.velberia.sdk.pay.point;

import android.app.Activity;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;
import com.velberia.utils.ResourceUtils;

final class PayCallback implements ResultCallback{
    final Activity activity;
    final String cardFlag;

    PayCallback(Activity activity, String cardFlag) {
        this.activity = activity;
        this.cardFlag = cardFlag;
    }

    @Override
    public void onResult(int resultCode, ApiResult data) {
        DialogUtils.dismissLoading(activity);
        switch (resultCode) {
            // cardFlag is passed on unchanged, so the next step still chooses between the dialog
            // screens and the fallback flow.
            case 0:
                PayRouter.payWithPoints(cardFlag);
                break;
            case -4:
                String toast = ResourceUtils.getString(activity,
                        "eg_new_buy_token_error_login_agin");
                DialogUtils.showToastOnUi(activity, toast);
                LoginManager.getInstance().loginByType(
                        LoginManager.getInstance().loginCallback);
                break;
            default:
                String msg = ErrorCodes.getErrorMessage(activity, resultCode);
                DialogUtils.showToastOnUi(activity, msg);
                break;
        }
    }
}
