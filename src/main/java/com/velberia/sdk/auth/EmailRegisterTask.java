/*
 * Registers a new email account: the nonce, email, password and the app, platform, device and
 * channel fields are signed and posted to the registration endpoint, and the parsed TokenInfo
 * becomes the stored token on code 0 before going to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.bean.TokenInfo;
import com.velberia.sdk.callback.TokenCallback;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;

class EmailRegisterTask implements Runnable {
    final NetworkManager owner;
    final String email;
    final String password;
    final TokenCallback callback;

    EmailRegisterTask(NetworkManager owner, String email, String password, TokenCallback callback) {
        this.owner = owner;
        this.email = email;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        HashMap<String, String> map = new HashMap();
        owner.addNonceTag(map);
        map.put("email", email);
        map.put("password", password);
        map.put("app_id", impl.getGameId());
        map.put("client_plat", "android");
        map.put("phone_model", EgUtil.getDeviceInfo());
        map.put("app_channel", impl.channelId);
        // Signing happens after every field is in place; sign itself is added last so it is not
        // part of its own input.
        String sign = EgUtil.buildSignedQuery(map);
        map.put("sign", sign);

        String responseContent = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/uout/auth/regist", map, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "https://safeapi.kingsoftgame.com/uout/auth/regist result = "+responseContent);
        TokenInfo info = JsonParser.parseTokenInfo(responseContent);
        // Any non-zero code leaves TokenManager without a token, even if one was stored before.
        TokenManager.getInstance().tokenInfo = info.getCode() == 0? info : null;
        if (callback != null) {
            callback.onTokenReceived(info.getCode(), info);
        }
    }
}
