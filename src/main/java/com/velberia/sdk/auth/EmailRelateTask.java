/*
 * Binds an email and password to the account behind the current token: the fields pass through
 * addTokenTag, the returned map gets a nonce and a signature, and the post's parsed ApiResult goes
 * to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class EmailRelateTask implements Runnable {
    final NetworkManager owner;
    final String email;
    final String password;
    final ResultCallback callback;

    EmailRelateTask(NetworkManager owner, String email, String password, ResultCallback callback) {
        this.owner = owner;
        this.email = email;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap();
        map.put("email", this.email);
        map.put("password", this.password);
        // From here on tokenMap, not map, is the one that is signed and posted.
        Map<String, String> tokenMap = owner.addTokenTag(map);
        this.owner.addNonceTag(tokenMap);
        String sign = EgUtil.buildSignedQuery(tokenMap);
        tokenMap.put("sign", sign);

        String responseContent = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/uout/new_relate/email", tokenMap, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "https://safeapi.kingsoftgame.com/uout/new_relate/email result = "+responseContent);
        ApiResult result = JsonParser.parseUidResult(responseContent);
        // No callback is made when the reply fails to parse into a result.
        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
