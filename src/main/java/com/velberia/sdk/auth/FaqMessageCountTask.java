/*
 * Runnable that asks the server how many new FAQ messages the current user has. It signs only the
 * uid, builds the URL with buildGetUrl and passes the parsed result to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;

class FaqMessageCountTask implements Runnable {
    private final NetworkManager host;
    private final ResultCallback callback;

    FaqMessageCountTask(NetworkManager host, ResultCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        EGSDK.UserInfo userInfo = sdkInstance.getUserInfo();
        // With no user logged in the map is empty when signed, so the request carries only the
        // signature.
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
        }
        params.put("sign", EgUtil.buildSignedQuery(params));

        String url = "https://sdk-server.example/uout/other/getFaqNewMessageNumber";
        // Unlike the query-string tasks, the base URL and the map go to buildGetUrl together.
        String requestUrl = EGHttpUtil.buildGetUrl(url, params);
        String response = EGHttpUtil.doGet(requestUrl);
        EgUtil.log(NetworkManager.TAG, url + "  " + response);

        ApiResult result = JsonParser.parseConfigResult(response);
        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
