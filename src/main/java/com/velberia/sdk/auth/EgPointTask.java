/*
 * Runnable that fetches pre-payment data for the current goods. It collects the goods id from
 * PayManager, the user's uid and token, and common parameters, and signs them into a GET query. On
 * code 0 it stores the returned message in the static NetworkManager.DEFAULT_ERROR_CODE before
 * reporting to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class EgPointTask implements Runnable {
    private final NetworkManager host;
    private final ResultCallback callback;

    EgPointTask(NetworkManager host, ResultCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        EGSDK.UserInfo userInfo = sdkInstance.getUserInfo();
        Map<String, String> payParams = PayManager.getInstance().payParams;

        HashMap<String, String> params = new HashMap<String, String>();
        // The pay map's goods_id value is sent under the key good_id; without pay parameters the
        // key is left out.
        if (payParams != null)
            params.put("good_id", payParams.get("goods_id"));
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }

        host.addCommonParams(params);
        String sign = EgUtil.buildSignedQuery(params);
        params.put("sign", sign);

        String query = EGHttpUtil.buildQueryString("GET", params, "UTF-8");

        String requestUrl = "https://sdk-server.example/pout/info/eg_pay/pre_data" + query;
        String response = EGHttpUtil.doGet(requestUrl);
        EgUtil.log(NetworkManager.TAG, "doRequestEGPoint https://sdk-server.example/pout/info/eg_pay/pre_data " + response);

        ApiResult result = JsonParser.parseConfigResult(response);
        // The static field is shared by everything reading NetworkManager, so a later success
        // overwrites the value stored here.
        if (result != null && result.code == 0) {
            NetworkManager.DEFAULT_ERROR_CODE = result.message;
        }

        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
