/*
 * Runnable for device-based sign-in. It builds common, device and app parameters, signs and posts
 * them, and parses the reply into a TokenInfo. That TokenInfo is stored in TokenManager only when
 * its code is 0, and the callback is notified in every case.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.bean.TokenInfo;
import com.velberia.sdk.callback.TokenCallback;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;

class DeviceAuthTask implements Runnable {
    private final NetworkManager host;
    private final TokenCallback callback;

    DeviceAuthTask(NetworkManager host, TokenCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        HashMap<String, String> params = new HashMap<String, String>();
        // Common parameters go in first, so the device and app keys put after this line replace
        // any that share their names.
        host.addCommonParams(params);
        params.put("android_id", EgUtil.getAdvertiseId(sdkInstance.getActivity()));
        params.put("app_id", sdkInstance.getGameId());
        params.put("client_plat", "android");
        params.put("phone_model", EgUtil.getDeviceInfo());
        params.put("app_channel", sdkInstance.channelId);
        String sign = EgUtil.buildSignedQuery(params);
        params.put("sign", sign);

        String requestUrl = "https://sdk-server.example/uout/auth/android/device";
        String response = EGHttpUtil.doPost(requestUrl, params, "UTF-8");
        EgUtil.log(NetworkManager.TAG, requestUrl + " result = " + response);
        TokenInfo info = JsonParser.parseTokenInfo(response);
        // A non-zero code clears any token stored by an earlier call: code 0 keeps info, while
        // code -1 leaves tokenInfo null.
        TokenManager.getInstance().tokenInfo = (info.getCode() == 0) ? info : null;
        if (callback != null)
            callback.onTokenReceived(info.getCode(), info);
    }
}
