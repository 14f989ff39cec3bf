/*
 * Runnable that fetches ad information for the current game and channel with a signed GET. It
 * parses the reply into an AdvInfo and passes that object's code and the object itself to the
 * callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.bean.AdvInfo;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.callback.AdvInfoCallback;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;

class AdvInfoTask implements Runnable {
    private final NetworkManager host;
    private final AdvInfoCallback callback;

    AdvInfoTask(NetworkManager host, AdvInfoCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", sdkInstance.getGameId());
        params.put("app_channel", sdkInstance.channelId);
        params.put("client_plat", "android");
        // The signature is computed from app_id, app_channel and client_plat as put above; a key
        // added after this line would not be part of that input.
        params.put("sign", EgUtil.buildSignedQuery(params));
        String query = EGHttpUtil.buildQueryString("GET", params, "UTF-8");
        String url = "https://sdk-server.example/uout/ad/get" + query;
        String response = EGHttpUtil.doGet(url);
        EgUtil.log(NetworkManager.TAG, "https://sdk-server.example/uout/ad/get" + response);
        AdvInfo advInfo = JsonParser.parseAdvInfo(response);
        if (callback != null) {
            // The code comes from the parsed AdvInfo rather than from the HTTP layer.
            callback.onAdvInfo(advInfo.getCode(), advInfo);
        }
    }
}
