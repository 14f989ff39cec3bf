/*
 * Runnable that looks up store goods data for the pending payment with a signed GET and parses it
 * into a PayOrder. It keeps that order in PayManager when payStatus is 0 and reports payStatus and
 * the order to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class OnestoreGoodsTask implements Runnable {
    private final NetworkManager host;
    private final PayOrderCallback callback;

    OnestoreGoodsTask(NetworkManager host, PayOrderCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        Map<String, String> payParams = PayManager.getInstance().payParams;
        EGSDK.UserInfo userInfo = sdkInstance.getUserInfo();

        HashMap<String, String> params = new HashMap<String, String>();
        // Here common parameters go in first, so good_id, uid and access_token put afterwards
        // replace any same keys.
        host.addCommonParams(params);
        if (payParams != null)
            params.put("good_id", payParams.get("goods_id"));
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }

        String sign = EgUtil.buildSignedQuery(params);
        params.put("sign", sign);

        String query = EGHttpUtil.buildQueryString("GET", params, "UTF-8");

        String requestUrl = "https://sdk-server.example/pout/info/one_store/good" + query;
        String response = EGHttpUtil.doGet(requestUrl);
        EgUtil.log(NetworkManager.TAG, "getOnestoreGoods https://sdk-server.example/pout/info/one_store/good " + response);

        PayOrder info = JsonParser.parseOneStoreGood(response);
        // Any non-zero payStatus clears a previously stored order: status 0 keeps info, while
        // status 1 leaves orderInfo null.
        PayManager.getInstance().orderInfo = (info.payStatus == 0) ? info : null;

        if (callback != null && info != null) {
            callback.onPayOrderResult(info.payStatus, info);
        }
    }
}
