/*
 * Binds a Facebook id and nickname to the account behind the current token by posting a signed
 * form built from them, a nonce and whatever addTokenTag adds, then passes the parsed ApiResult to
 * the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class FacebookRelateTask implements Runnable {
    final NetworkManager owner;
    final String facebookId;
    final String nickname;
    final ResultCallback callback;

    FacebookRelateTask(NetworkManager owner, String facebookId, String nickname, ResultCallback callback) {
        this.owner = owner;
        this.facebookId = facebookId;
        this.nickname = nickname;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap();
        this.owner.addNonceTag(map);
        map.put("facebook_id", facebookId);
        map.put("nickname", nickname);
        // Unlike the email and Google binds, the nonce is put on map before addTokenTag, so it
        // reaches the request through the map that call returns.
        Map<String, String> tokenMap = owner.addTokenTag(map);
        String sign = EgUtil.buildSignedQuery(tokenMap);
        tokenMap.put("sign", sign);

        String responseContent = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/uout/new_relate/facebook", tokenMap, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "https://safeapi.kingsoftgame.com/uout/new_relate/facebook result = "+responseContent);
        ApiResult result = JsonParser.parseUidResult(responseContent);
        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
