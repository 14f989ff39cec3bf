/*
 * Runnable that reports a completed store purchase to the server. It combines the order id from
 * PayManager, the transaction id and receipt from the saved-order manager, the store app id and
 * the game id. It signs and posts them, then passes the parsed result to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.pay.os.OneStoreSavedOrderManager;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class OneStorePayTask implements Runnable {
    private final NetworkManager host;
    private final ResultCallback callback;

    OneStorePayTask(NetworkManager host, ResultCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        Map<String, String> payParams = PayManager.getInstance().payParams;
        Map<String, String> savedOrders = OneStoreSavedOrderManager.getInstance().savedOrders;

        Map<String, String> params = new HashMap<String, String>();
        if (payParams != null) {
            params.put("order_id", payParams.get("order_id"));
        }

        // Each group of keys is sent only when its source map exists; missing sources leave those
        // keys out of both the request and the signature.
        if (savedOrders != null) {
            params.put("txid", savedOrders.get("txid")); // onestore txid
            params.put("digital_receipt", savedOrders.get("receipt")); // onestore receipt
        }

        params.put("one_store_appid", sdkInstance.extra); // oneStore app id

        params.put("app_id", EGSDKImpl.getInstance().getGameId());
        // app_id is the last key put before signing, so it is covered by the signature.
        String sign = EgUtil.buildSignedQuery(params);
        params.put("sign", sign);

        String requestUrl = "https://sdk-server.example/pout/p_order/one_store";
        String response = EGHttpUtil.doPost(requestUrl, params, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "handleOSPayByEG " + requestUrl + " " + response);

        ApiResult result = JsonParser.parseUidResult(response);

        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
