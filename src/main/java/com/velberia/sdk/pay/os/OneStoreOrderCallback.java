/*
 * Handles the server's reply to the OneStore order id request made in
 * OneStorePayActivity.onCreate. On 0 it records the id and posts OneStoreOrderRunnable to look up
 * the product on the UI thread. On -4 it asks the user to log in again and restarts login without
 * reporting a pay result. Other codes show the error text, report 2 and close the activity.
 */
package com.velberia.sdk.pay.os;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;
import com.velberia.utils.ResourceUtils;

import java.util.Map;

class OneStoreOrderCallback implements ResultCallback {
    final OneStorePayActivity payActivity;
    
    OneStoreOrderCallback(OneStorePayActivity payActivity) {
        this.payActivity = payActivity;
    }
    
    @Override
    public void onResult(int code, ApiResult data) {
        if (code == 0) {
            // The shared payParams map itself is passed on, so the order_id written next is what
            // requestProductInfo and startOneStorePayment read. requestProductInfo also expects
            // goods_id to be in it already.
            final Map<String, String> orderMap = PayManager.getInstance().payParams;
            orderMap.put("order_id", data.message);
            // The returned order id fills both arguments.
            SdkPrefs.saveOnesOrder(payActivity.activity, data.message, data.message);
            DialogUtils.dismissLoading(payActivity.activity);
            payActivity.activity.runOnUiThread(new OneStoreOrderRunnable(this, orderMap));
        } else if (code == -4) {
            DialogUtils.dismissLoading(payActivity.activity);
            DialogUtils.showToastOnUi(payActivity.activity, ResourceUtils.getString(payActivity.activity, "eg_new_buy_token_error_login_agin"));
            payActivity.activity.finish();
            LoginManager.getInstance().loginByType(LoginManager.getInstance().loginCallback);
        } else {
            DialogUtils.dismissLoading(payActivity.activity);
            DialogUtils.showToastOnUi(payActivity.activity, ErrorCodes.getErrorMessage(payActivity.activity, code));
            PayManager.getInstance().notifyPayResult(2);
            payActivity.activity.finish();
        }
    }
}
