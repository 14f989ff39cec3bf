/*
 * Runnable that fetches notice information for the current game, channel and device locale with a
 * signed GET built by buildGetUrl. It logs the reply and hands the parsed result to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;

class NoticeInfoTask implements Runnable {
    private final NetworkManager host;
    private final ResultCallback callback;

    NoticeInfoTask(NetworkManager host, ResultCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        params.put("app_id", sdkInstance.getGameId());
        params.put("app_channel", sdkInstance.channelId);
        // The lang value is read from the SDK activity on each run, so it follows the device
        // locale at request time.
        params.put("lang", EgUtil.getLocaleString(sdkInstance.getActivity()));

        params.put("sign", EgUtil.buildSignedQuery(params));

        String url = "https://sdk-server.example/uout/other/getNoticeInfo";
        String requestUrl = EGHttpUtil.buildGetUrl(url, params);
        String response = EGHttpUtil.doGet(requestUrl);
        EgUtil.log(NetworkManager.TAG, url + "    " + response);

        ApiResult result = JsonParser.parseConfigResult(response);
        // The callback is skipped when parsing yields null.
        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
