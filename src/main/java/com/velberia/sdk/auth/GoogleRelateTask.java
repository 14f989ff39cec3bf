/*
 * Binds a Google user id and nickname to the account behind the current token: the two fields go
 * through addTokenTag, the returned map gets a nonce and signature, and the posted reply is parsed
 * into an ApiResult for the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class GoogleRelateTask implements Runnable {
    final NetworkManager owner;
    final String googleUserId;
    final String googleNickname;
    final ResultCallback callback;

    GoogleRelateTask(NetworkManager owner, String googleUserId, String googleNickname, ResultCallback callback) {
        this.owner = owner;
        this.googleUserId = googleUserId;
        this.googleNickname = googleNickname;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap();
        map.put("google_user_id", googleUserId);
        map.put("google_nickname", googleNickname);
        // Only tokenMap is signed and posted after this point, so later fields must go on it.
        Map<String, String> tokenMap = owner.addTokenTag(map);
        owner.addNonceTag(tokenMap);
        String sign = EgUtil.buildSignedQuery(tokenMap);
        tokenMap.put("sign", sign);

        String content = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/uout/new_relate/google_play", tokenMap, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "https://safeapi.kingsoftgame.com/uout/new_relate/google_play result= " + content);
        ApiResult result = JsonParser.parseUidResult(content);
        // An unparsable reply produces no callback.
        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
