/*
 * Handles the balance query started by CenterJsBridge.handlePayResult. It dismisses the loading
 * dialog and closes the web screen, then either reports the failure or compares the balance with
 * the price to choose the next payment page.
 */
package com.velberia.sdk.auth;

import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

import java.util.Map;

class PayResultCallback implements ResultCallback {

    final CenterJsBridge center;

    PayResultCallback(CenterJsBridge center) {
        this.center = center;
    }

    @Override
    public void onResult(int rc, ApiResult data) {
        EgUtil.log(CenterJsBridge.TAG, data.message);
        DialogUtils.dismissLoading(center.activity);

        center.activity.finish();

        if (rc != 0) {
            DialogUtils.showToastOnUi(center.activity, rc + ResourceUtils.getString(center.activity, "eg_string_pay_err_eg_get_fail"));
        } else {

            NetworkManager.getInstance();
            // The balance text is stored in NetworkManager.DEFAULT_ERROR_CODE before it is parsed.
            NetworkManager.DEFAULT_ERROR_CODE = data.message;
            int result = Integer.valueOf(data.message);
            Map<String, String> map = PayManager.getInstance().payParams;
            // The price comes from the egpoint entry in payParams. Price 100 with a balance of 80
            // opens startGooglePayPage; a balance of 100 or more opens startPointEnoughPay.
            int price = Integer.valueOf(map.get("egpoint"));
            if (price > result) {
                LoginManager.getInstance().startGooglePayPage();
            } else {
                LoginManager.getInstance().startPointEnoughPay();
            }

        }
    }
}
