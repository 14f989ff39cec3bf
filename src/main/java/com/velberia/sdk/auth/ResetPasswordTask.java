/*
 * Posts a uid and new password, signed over just those two fields, to the password reset endpoint
 * and reports the parsed result code and ApiResult to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class ResetPasswordTask implements Runnable {
    final NetworkManager owner;
    final String uid;
    final String newPassword;
    final ResultCallback callback;

    ResetPasswordTask(NetworkManager owner, String uid, String newPassword, ResultCallback callback) {
        this.owner = owner;
        this.uid = uid;
        this.newPassword = newPassword;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap();

        map.put("uid", uid);
        map.put("new_pw", this.newPassword);
        // No nonce or token is added, so the signature covers only uid and new_pw.
        String sign = EgUtil.buildSignedQuery(map);
        map.put("sign", sign);

        String content = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/uout/auth/reset_pw", map, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "doChgPwdByEmail https://safeapi.kingsoftgame.com/uout/auth/reset_pw "+ content);
        ApiResult result = JsonParser.parseUidResult(content);
        // Nothing is reported when there is no callback or the reply does not parse.
        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
