/*
 * Builds a form of nonce, email, password, app id, platform, device model and channel, signs it,
 * posts it to the email login endpoint and parses the reply into a TokenInfo that is reported to
 * the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.bean.TokenInfo;
import com.velberia.sdk.callback.TokenCallback;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Email and password login; a successful token is saved on TokenManager.
 */
class EmailLoginTask implements Runnable {
    final NetworkManager owner;
    final String email;
    final String password;
    final TokenCallback callback;

    EmailLoginTask(NetworkManager owner, String email, String password, TokenCallback callback) {
        this.owner = owner;
        this.email = email;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        Map<String, String> map = new HashMap();
        // The nonce goes in before signing so the signature covers it along with the other fields.
        this.owner.addNonceTag(map);
        map.put("email", this.email);
        map.put("password", this.password);
        map.put("app_id", impl.getGameId());
        map.put("client_plat", "android");
        map.put("phone_model", EgUtil.getDeviceInfo());
        map.put("app_channel", impl.channelId);
        String sign = EgUtil.buildSignedQuery(map);
        map.put("sign", sign);

        String content = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/uout/auth/email", map, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "https://safeapi.kingsoftgame.com/uout/auth/email result = "+content);
        TokenInfo info = JsonParser.parseTokenInfo(content);
        // A non-zero code sets the stored token to null, so a failed login also drops an earlier
        // token.
        TokenManager.getInstance().tokenInfo = info.getCode() == 0? info : null;
        if (this.callback != null) {
            // The callback gets the TokenInfo on failure too, with its code as the first argument.
            this.callback.onTokenReceived(info.getCode(), info);
        }
    }
}
