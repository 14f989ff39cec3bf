/*
 * Requests the Google key for an app id with a signed GET query and passes the raw reply and the
 * activity to JsonParser.handleGoogleKey; unlike the other tasks it adds no nonce and has no
 * callback.
 */
package com.velberia.sdk.auth;

import android.app.Activity;

import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class GoogleKeyTask implements Runnable {
    final NetworkManager owner;
    final String appId;
    final Activity activity;

    GoogleKeyTask(NetworkManager owner, String appId, Activity activity) {
        this.owner = owner;
        this.appId = appId;
        this.activity = activity;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap();

        map.put("app_id", appId);
        // Only app_id is signed, since it is the one field in the map at this point.
        String sign = EgUtil.buildSignedQuery(map);
        map.put("sign", sign);
        StringBuilder urlSb = new StringBuilder("https://safeapi.kingsoftgame.com/pout/info/google_key");
        urlSb.append(EGHttpUtil.buildQuery("GET", map, "UTF-8"));
        String content = EGHttpUtil.doGet(urlSb.toString());
        EgUtil.log(NetworkManager.TAG, "syncGetKey https://safeapi.kingsoftgame.com/pout/info/google_key GoogleKey json "+ content);
        JsonParser.handleGoogleKey(content, activity);
    }
}
