/*
 * Keeps the OneStore orders saved on the device in step with the server, as one lazily created
 * instance. consumeSavedOrders reads the stored order map and sends its ids as JSON to
 * NetworkManager.checkOneOrderId. OneStoreSaveCallback then passes the server's reply to
 * removeOrders.
 */
package com.velberia.sdk.pay.os;

import android.app.Activity;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.Map;

public class OneStoreSavedOrderManager {
    private static final String TAG = "OnestorePay";
    
    private static OneStoreSavedOrderManager instance = null;
    
    public static OneStoreSavedOrderManager getInstance() {
        if (instance == null) {
            instance = new OneStoreSavedOrderManager();
        }
        return instance;
    }

    /**
     * Holds the parsed payment response, which OneStoreRequestListener sets before it calls
     * handleOnestorePay.
     */
    public Map<String, String> savedOrders;
    
    /**
     * 将本地保存的订单提交服务端查询，并移除服务端返回的订单
     */
    public void consumeSavedOrders(Activity activity) {
    	Map<String, String>orderMap = SdkPrefs.getOnesOrderMap(activity);
        EgUtil.log(TAG, "get save order .." + orderMap.size());
        // An empty stored map sends no request.
        if (orderMap.size() > 0) {
            String orderJson = JsonParser.buildOrderIdJson(orderMap);
            EgUtil.log(TAG, "get save order json.." + orderJson);
            NetworkManager.getInstance().checkOneOrderId(orderJson, new OneStoreSaveCallback(this, activity));
        }
    }
    
    final void removeOrders(Map<String, Boolean> consumeData, Activity activity) {
        // Each key of the server reply goes to SdkPrefs.saveOnesOrderMap; the Boolean values are
        // not read.
        for (String orderNo : consumeData.keySet()) {
            SdkPrefs.saveOnesOrderMap(activity, orderNo);
        }
    }
}
