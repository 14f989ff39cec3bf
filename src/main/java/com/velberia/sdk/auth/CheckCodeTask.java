/*
 * Posts an email and verification code, signed over just those two fields, to the code-check
 * endpoint and hands the parsed result code and ApiResult to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class CheckCodeTask implements Runnable {
    final NetworkManager owner;
    final String email;
    final String code;
    final ResultCallback callback;

    CheckCodeTask(NetworkManager owner, String email, String code, ResultCallback callback) {
        this.owner = owner;
        this.email = email;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap();

        map.put("email", email);
        map.put("code", code);
        // The signature is taken before sign is put, so a field added after this line would travel
        // outside the signed set.
        String sign = EgUtil.buildSignedQuery(map);
        map.put("sign", sign);

        String content = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/uout/auth/check_code", map, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "doCheckYZM https://safeapi.kingsoftgame.com/uout/auth/check_code "+content);
        ApiResult result = JsonParser.parseUidResult(content);
        // Nothing is reported when there is no callback or the reply does not parse to a result.
        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
