/*
 * Runnable that checks the status of store orders in one signed post. It sends the order ids and
 * the store app id held in EGSDKImpl.extra, then returns the parsed map of Boolean statuses keyed
 * by string to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.callback.StatusCallback;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.Map;
import java.util.HashMap;

class OneStoreOrderCheckTask implements Runnable {
    private final NetworkManager host;
    private final String orderIds;
    private final StatusCallback callback;

    OneStoreOrderCheckTask(NetworkManager host, String orderIds, StatusCallback callback) {
        this.host = host;
        this.orderIds = orderIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        // orderIds goes into a single parameter unchanged.
        params.put("order_ids", orderIds);
        EGSDKImpl sdkInstance = EGSDKImpl.getInstance();
        params.put("one_store_app_id", sdkInstance.extra); // oneStore app id
        String sign = EgUtil.buildSignedQuery(params);
        params.put("sign", sign);

        String requestUrl = "https://sdk-server.example/pout/p_order/one_store/check";
        String response = EGHttpUtil.doPost(requestUrl, params, "UTF-8");
        EgUtil.log(NetworkManager.TAG, requestUrl + "get result.." + response);
        Map<String, Boolean> statuses = JsonParser.parseOrderStatus(response);
        EgUtil.log(NetworkManager.TAG, "get parsre map.." + statuses.size());
        // The whole map is handed over, including when it is empty; only a null callback stops
        // delivery.
        if (callback != null) {
            callback.onStatusesReceived(statuses);
        }
    }
}
