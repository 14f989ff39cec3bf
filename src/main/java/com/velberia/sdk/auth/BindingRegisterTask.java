/*
 * Runnable that registers a username and password and binds them to the current session. It
 * gathers the credentials, the logged-in user's uid and token when present, and channel, device
 * and common parameters. It then signs them, posts the form and reports the parsed uid result to
 * the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;

class BindingRegisterTask implements Runnable {
    private final NetworkManager host;
    private final String username;
    private final String password;
    private final ResultCallback callback;

    BindingRegisterTask(NetworkManager host, String username, String password, ResultCallback callback) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        EGSDK.UserInfo userInfo = sdkInstance.getUserInfo();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);

        // Without a logged-in user the uid and access_token keys are simply absent from the
        // request and from the signature.
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }

        params.put("platform_id", sdkInstance.channelId);
        params.put("phone_pattern", "android");
        // app_id and phone_model are put after the common parameters, so they replace any same
        // keys this call adds, while keys put earlier could be replaced by it.
        host.addCommonParams(params);

        params.put("app_id", sdkInstance.getGameId());
        params.put("phone_model", EgUtil.getDeviceInfo());
        String sign = EgUtil.buildSignedQuery(params);
        params.put("sign", sign);

        String requestUrl = "https://sdk-server.example/gameusersdk/user/regist_bind";
        String response = EGHttpUtil.doPost(requestUrl, params, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "doBindingRegister " + requestUrl + " " + response);

        ApiResult info = JsonParser.parseUidResult(response);

        if (callback != null) {
            callback.onResult(info.code, info);
        }
    }
}
