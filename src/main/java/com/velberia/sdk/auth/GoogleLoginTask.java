/*
 * Posts the Google user id and nickname with a nonce and the app, platform, device and channel
 * fields as a signed form to the Google Play login endpoint, then stores the parsed TokenInfo on
 * success and reports it to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.bean.TokenInfo;
import com.velberia.sdk.callback.TokenCallback;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;

class GoogleLoginTask implements Runnable {
    final NetworkManager owner;
    final String googleUserId;
    final String googleNickname;
    final TokenCallback callback;

    GoogleLoginTask(NetworkManager owner, String googleUserId, String googleNickname, TokenCallback callback) {
        this.owner = owner;
        this.googleUserId = googleUserId;
        this.googleNickname = googleNickname;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        HashMap<String, String> map = new HashMap();
        this.owner.addNonceTag(map);
        map.put("google_user_id", this.googleUserId);
        map.put("google_nickname", this.googleNickname);
        map.put("app_id", impl.getGameId());
        map.put("client_plat", "android");
        map.put("phone_model", EgUtil.getDeviceInfo());
        map.put("app_channel", impl.channelId);
        // Everything put before this line is signed; sign is added afterwards and so is not part
        // of its own input.
        String sign = EgUtil.buildSignedQuery(map);
        map.put("sign", sign);

        String responseContent = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/uout/auth/google_play", map, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "https://safeapi.kingsoftgame.com/uout/auth/google_play result = "+responseContent);
        TokenInfo info = JsonParser.parseTokenInfo(responseContent);
        // The stored token changes only when a TokenInfo was parsed: code 0 stores it and any
        // other code clears it.
        if(info!=null){
            TokenManager.getInstance().tokenInfo = info.getCode() == 0? info : null;
        }
        if (callback != null) {
            callback.onTokenReceived(info.getCode(), info);
        }
    }
}
