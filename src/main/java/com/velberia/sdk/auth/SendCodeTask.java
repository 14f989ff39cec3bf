/*
 * Posts an email, signed over that one field, to the send-code endpoint and passes the parsed
 * result code and ApiResult to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class SendCodeTask implements Runnable {
    final NetworkManager owner;
    final String email;
    final ResultCallback callback;

    SendCodeTask(NetworkManager owner, String email, ResultCallback callback) {
        this.owner = owner;
        this.email = email;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap();

        map.put("email", email);
        // The map holds only email at this point, so that is all the signature covers.
        String sign = EgUtil.buildSignedQuery(map);
        map.put("sign", sign);
        String content = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/uout/auth/send_code", map, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "doCheckYZM https://safeapi.kingsoftgame.com/uout/auth/send_code "+ content);
        ApiResult result = JsonParser.parseUidResult(content);
        // An unparsable reply means the callback is never called.
        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
