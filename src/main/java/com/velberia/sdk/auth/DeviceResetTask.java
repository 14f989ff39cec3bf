/*
 * Runnable that posts a signed request carrying only the device id, read from the SDK activity, to
 * the server's device reset path; the reply is only logged and no callback is made.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;

import java.util.HashMap;
import java.util.Map;

class DeviceResetTask implements Runnable {
    private final NetworkManager host;

    DeviceResetTask(NetworkManager host) {
        this.host = host;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        String deviceId = EgUtil.getAdvertiseId(EGSDKImpl.getInstance().getActivity());
        params.put("device_id", deviceId);
        // The signature is built from device_id alone, the single key put before it.
        String sign = EgUtil.buildSignedQuery(params);
        params.put("sign", sign);

        String requestUrl = "https://sdk-server.example/uout/test/device/reset";
        String response = EGHttpUtil.doPost(requestUrl, params, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "resetDevice " + requestUrl + " " + response);
    }
}
