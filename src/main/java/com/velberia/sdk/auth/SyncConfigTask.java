/*
 * Runnable that fetches parameter configuration for a given app and channel with a signed GET. It
 * hands the reply and the activity to JsonParser.parseParamConfig and reports to no callback, so
 * any effect comes from that parser.
 */
package com.velberia.sdk.auth;

import android.app.Activity;

import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;

class SyncConfigTask implements Runnable {
    private final NetworkManager host;
    private final String appId;
    private final String appChannel;
    private final Activity activity;

    SyncConfigTask(NetworkManager host, String appId, String appChannel, Activity act) {
        this.host = host;
        this.appId = appId;
        this.appChannel = appChannel;
        this.activity = act;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        params.put("app_channel", appChannel);
        params.put("client_plat", "android");
        // version is fixed at "1" and is part of the signed parameters.
        params.put("version", "1");
        String sign = EgUtil.buildSignedQuery(params);
        // The signature covers app_id, app_channel, client_plat and version, the four keys put
        // above.
        params.put("sign", sign);
        String query = EGHttpUtil.buildQueryString("GET", params, "UTF-8");
        String url = "https://sdk-server.example/pout/info/param/confirm" + query;
        String response = EGHttpUtil.doGet(url);
        EgUtil.log(NetworkManager.TAG, "syncCfg2 https://sdk-server.example/pout/info/param/confirm " + response);
        JsonParser.parseParamConfig(response, activity);
    }
}
