/*
 * Sends uid and access token plus a nonce and the app, platform, device and channel fields as a
 * signed GET query to the user info endpoint, parses the reply into an EGSDK.UserInfo and reports
 * its code and the info to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the user profile for uid and token, then stores it on LoginManager only when code is 0.
 */
class FetchUserInfoTask implements Runnable {
    final NetworkManager owner;
    final String uid;
    final String accessToken;
    final EGSDK.LoginCallback callback;

    FetchUserInfoTask(NetworkManager owner, String uid, String accessToken, EGSDK.LoginCallback callback) {
        this.owner = owner;
        this.uid = uid;
        this.accessToken = accessToken;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        Map<String, String> map = new HashMap();
        this.owner.addNonceTag(map);
        map.put("uid", this.uid);
        map.put("access_token", this.accessToken);
        map.put("app_id", impl.getGameId());
        map.put("client_plat", "android");
        map.put("phone_model", EgUtil.getDeviceInfo());
        map.put("app_channel", impl.channelId);
        // The signature is computed before the put, so sign is not part of its own input.
        map.put("sign", EgUtil.buildSignedQuery(map));

        StringBuilder urlSb = new StringBuilder("https://safeapi.kingsoftgame.com/uout/info/get");
        // buildQuery turns the whole map, sign included, into the query string appended to the
        // base URL.
        urlSb.append(EGHttpUtil.buildQuery("GET", map, "UTF-8"));

        String content = EGHttpUtil.doGet(urlSb.toString());
        EgUtil.log(NetworkManager.TAG, "https://safeapi.kingsoftgame.com/uout/info/get result = "+content);
        EGSDK.UserInfo userInfo = JsonParser.parseCpUserInfo(content);
        // Any non-zero code clears the profile already held by LoginManager.
        LoginManager.getInstance().userInfo = userInfo.code == 0? userInfo : null;
        if (callback != null) {
            callback.onLoginResult(userInfo.code, userInfo);
        }
    }
}
