/*
 * Sends the Facebook id and nickname, together with a nonce and the app id, platform, device model
 * and channel, as a signed form to the Facebook login endpoint and passes the parsed TokenInfo and
 * its code to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.bean.TokenInfo;
import com.velberia.sdk.callback.TokenCallback;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;

/**
 * Server login with a Facebook id and nickname; a successful token is stored on TokenManager.
 */
class FacebookLoginTask implements Runnable {
    final NetworkManager owner;
    final String facebookId;
    final String nickname;
    final TokenCallback callback;

    FacebookLoginTask(NetworkManager owner, String facebookId, String nickname, TokenCallback callback) {
        this.owner = owner;
        this.facebookId = facebookId;
        this.nickname = nickname;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        HashMap<String, String> map = new HashMap();
        owner.addNonceTag(map);
        map.put("facebook_id", facebookId);
        map.put("nickname", nickname);
        map.put("app_id", impl.getGameId());
        map.put("client_plat", "android");
        map.put("phone_model", EgUtil.getDeviceInfo());
        map.put("app_channel", impl.channelId);
        // The signature covers every field put so far, including the nonce added first.
        String sign = EgUtil.buildSignedQuery(map);
        map.put("sign", sign);

        String responseContent = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/uout/auth/facebook", map, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "https://safeapi.kingsoftgame.com/uout/auth/facebook result = "+responseContent);
        TokenInfo info = JsonParser.parseTokenInfo(responseContent);
        // A code other than 0 replaces any stored token with null.
        TokenManager.getInstance().tokenInfo = info.getCode() == 0? info : null;
        if (callback != null) {
            // The callback is called on success and failure alike, with the TokenInfo's own code.
            callback.onTokenReceived(info.getCode(), info);
        }
    }
}
