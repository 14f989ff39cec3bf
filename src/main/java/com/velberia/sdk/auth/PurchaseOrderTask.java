/*
 * Runnable that creates a purchase order. It combines the user's ids and token, the given order
 * type, the role, goods, server and notify fields from PayManager, app, channel and device values,
 * and common parameters. It signs and posts them, then passes the parsed order result to the
 * callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class PurchaseOrderTask implements Runnable {
    private final NetworkManager host;
    private final String orderType;
    private final ResultCallback callback;

    PurchaseOrderTask(NetworkManager host, String orderType, ResultCallback callback) {
        this.host = host;
        this.orderType = orderType;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        sdkInstance.getActivity();
        EGSDK.UserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> payParams = PayManager.getInstance().payParams;

        Map<String, String> params = new HashMap<String, String>();
        // longUid and uid go out under different keys, uid and cp_uid, and all three user keys are
        // omitted when nobody is logged in.
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("cp_uid", userInfo.uid);
            params.put("access_token", userInfo.token);
        }
        params.put("order_type", orderType);
        // Each pay field is copied only when the pay map exists; a key missing from that map is
        // put here with a null value.
        if (payParams != null) {
            params.put("role_id", payParams.get("role_id"));
            params.put("goods_id", payParams.get("goods_id"));
            params.put("pay_description", payParams.get("pay_description"));
            params.put("server_id", payParams.get("server_id"));
            params.put("notify_cp_url", payParams.get("notify_cp_url"));
        }
        params.put("app_id", sdkInstance.getGameId());
        params.put("app_channel", sdkInstance.channelId);
        params.put("client_plat", "android");
        params.put("phone_model", EgUtil.getDeviceInfo());

        // Common parameters are added after every specific key here, so they can replace any key
        // of the same name put above.
        host.addCommonParams(params);
        String sign = EgUtil.buildSignedQuery(params);
        params.put("sign", sign);

        String requestUrl = "https://sdk-server.example/pout/p_order/create";
        String response = EGHttpUtil.doPost(requestUrl, params, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "doGetPurchaseOrderId " + requestUrl + " " + response);

        ApiResult result = JsonParser.parseOrderResult(response);

        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
