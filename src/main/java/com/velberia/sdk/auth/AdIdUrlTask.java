/*
 * Runnable that asks the server for an android id. It signs an empty parameter map, sends the
 * signature alone as a GET query and logs the raw reply. It then turns the reply into an ApiResult
 * with the help of the held Context and reports that result's code to the callback.
 */
package com.velberia.sdk.auth;

import android.content.Context;

import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;

class AdIdUrlTask implements Runnable {
    private final NetworkManager host;
    private final Context context;
    private final ResultCallback callback;

    AdIdUrlTask(NetworkManager host, Context context, ResultCallback callback) {
        this.host = host;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The map is still empty here, so the signature is derived from no parameters and the
        // query carries only the sign key.
        String sign = EgUtil.buildSignedQuery(params);
        params.put("sign", sign);
        String query = EGHttpUtil.buildQueryString("GET", params, "UTF-8");

        String requestUrl = "https://sdk-server.example/uout/auth/android_id/gene" + query;
        String response = EGHttpUtil.doGet(requestUrl);
        EgUtil.log(NetworkManager.TAG, "getAdIdUrl https://sdk-server.example/uout/auth/android_id/gene " + response);

        ApiResult result = JsonParser.parseAndroidId(response, context);

        // A null parse result skips the callback, so the caller hears nothing back in that case.
        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
