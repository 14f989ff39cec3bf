/*
 * Runnable for account login. It puts the login name, new and old passwords, type, and channel,
 * device and common parameters into a signed form post. It parses the reply into EGSDK.UserInfo,
 * records it in LoginManager on code 0 and returns it to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class LoginTask implements Runnable {
    private final NetworkManager host;
    private final String loginName;
    private final String password;
    private final String oldPassword;
    private final String type;
    private final EGSDK.LoginCallback callback;

    LoginTask(NetworkManager host, String loginName, String password, String oldPassword, String type, EGSDK.LoginCallback callback) {
        this.host = host;
        this.loginName = loginName;
        this.password = password;
        this.oldPassword = oldPassword;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("login_name", loginName);
        params.put("password", password);
        params.put("old_password", oldPassword);
        params.put("os", "android");
        params.put("phone_pattern", "android");

        params.put("platform_id", sdkInstance.channelId);
        params.put("type", type);

        // Keys put before this call can be replaced by common parameters of the same name, while
        // app_id and phone_model put after it win.
        host.addCommonParams(params);

        params.put("app_id", sdkInstance.getGameId());
        params.put("phone_model", EgUtil.getDeviceInfo());
        String sign = EgUtil.buildSignedQuery(params);
        params.put("sign", sign);

        String requestUrl = "https://sdk-server.example/gameusersdk/user/login";
        String response = EGHttpUtil.doPost(requestUrl, params, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "doLogin " + requestUrl + " " + response);

        EGSDK.UserInfo info = JsonParser.parseAccountInfo(response);
        // silent is forced to false for every login through this task, whatever the parser set.
        info.silent = false;

        // The stored user is cleared on any non-zero code, so a failed login also drops an earlier
        // session held there.
        LoginManager.getInstance().userInfo = (info.code == 0) ? info : null;

        if (callback != null)
            callback.onLoginResult(info.code, info);
    }
}
