/*
 * Runnable that asks the server for the audit status of the current game. It signs app_id and
 * client_plat, sends them as a GET query, logs the reply and parses it with the generic config
 * parser.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class AuditCheckTask implements Runnable {
    private final NetworkManager host;
    private final ResultCallback callback;

    AuditCheckTask(NetworkManager host, ResultCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        params.put("app_id", sdkInstance.getGameId());
        params.put("client_plat", "android");
        // Signing happens after both parameters are in the map and before sign itself is added.
        String sign = EgUtil.buildSignedQuery(params);
        params.put("sign", sign);

        String query = EGHttpUtil.buildQueryString("GET", params, "UTF-8");

        String requestUrl = "https://sdk-server.example/uout/info/audit_status" + query;
        String response = EGHttpUtil.doGet(requestUrl);
        EgUtil.log(NetworkManager.TAG, "checkIsAudit https://sdk-server.example/uout/info/audit_status " + response);

        ApiResult result = JsonParser.parseConfigResult(response);
        // A null parse result skips the callback entirely, so callers get no notice in that case.
        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
