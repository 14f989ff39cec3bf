/*
 * Runnable that asks the server for the related type of a device id, signing the id and game id
 * into a GET query. It turns the parsed message into an int and gives the code and that type to
 * the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.callback.RelateTypeCallback;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;

class RelateTypeTask implements Runnable {
    private final NetworkManager host;
    private final String deviceId;
    private final RelateTypeCallback callback;

    RelateTypeTask(NetworkManager host, String deviceId, RelateTypeCallback callback) {
        this.host = host;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_id", deviceId);
        params.put("app_id", EGSDKImpl.getInstance().getGameId());
        params.put("sign", EgUtil.buildSignedQuery(params));
        String query = EGHttpUtil.buildQueryString("GET", params, "UTF-8");
        String url = "https://sdk-server.example/uout/info/new_relate_type" + query;
        String response = EGHttpUtil.doGet(url);
        EgUtil.log(NetworkManager.TAG, "https://sdk-server.example/uout/info/new_relate_type" + "result--->" + response);
        ApiResult result = JsonParser.parseConfigResult(response);
        // -1 is the default passed to the conversion of the message text into the type value.
        int type = JsonParser.parseIntOrDefault(result.message, -1);
        if (callback != null) {
            // The callback gets the server code alongside the converted type, not the ApiResult
            // itself.
            callback.onResult(result.code, type);
        }
    }
}
