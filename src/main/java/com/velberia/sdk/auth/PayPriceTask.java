/*
 * Runnable that asks the server for the price of the pending goods, signing the goods id and game
 * id into a GET query. On code 0 it writes the returned message into PayManager's pay parameters
 * as server_price before notifying the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class PayPriceTask implements Runnable {
    private final NetworkManager host;
    private final ResultCallback callback;

    PayPriceTask(NetworkManager host, ResultCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> payParams = PayManager.getInstance().payParams;
        HashMap<String, String> params = new HashMap<>();
        // payParams is read without a null check here, so PayManager must hold pay parameters
        // before this task runs.
        params.put("good_id", payParams.get("goods_id"));
        params.put("app_id", EGSDKImpl.getInstance().getGameId());
        params.put("sign", EgUtil.buildSignedQuery(params));
        String query = EGHttpUtil.buildQueryString("GET", params, "UTF-8");
        String requestUrl = "https://sdk-server.example/pout/pay/sdk/good/price" + query;
        String response = EGHttpUtil.doGet(requestUrl);
        EgUtil.log(NetworkManager.TAG, "dogetPayPrice  https://sdk-server.example/pout/pay/sdk/good/price" + response);
        ApiResult result = JsonParser.parseConfigResult(response);
        int code = result.code;
        if (result != null && code == 0) {
            // The write goes into the shared map itself, so server_price is visible to any later
            // reader of PayManager's payParams.
            payParams.put("server_price", result.message);
        }
        if (callback != null && result != null) {
            callback.onResult(code, result);
        }
    }
}
