/*
 * Posts the stored token's id as access_token, signed, to the logout endpoint and only logs the
 * reply; the token held by TokenManager is left unchanged.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.bean.TokenInfo;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;

import java.util.HashMap;

class LogoutTask implements Runnable {
    final NetworkManager owner;

    LogoutTask(NetworkManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HashMap<String, String> map = new HashMap();
        TokenInfo info = TokenManager.getInstance().tokenInfo;
        // With no stored token the request carries only the signature.
        if (info != null) {
            map.put("access_token", info.getId());
        }
        map.put("sign", EgUtil.buildSignedQuery(map));

        String responseContent = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/uout/auth/logout", map, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "https://safeapi.kingsoftgame.com/uout/auth/logout result = "+responseContent);
    }
}
