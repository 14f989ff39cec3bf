package com.velberia.sdk.pay.os;

import java.util.Map;

/**
 * Moves requestProductInfo onto the UI thread, using the order map from the order callback.
 */
class OneStoreOrderRunnable implements Runnable {
    final OneStoreOrderCallback callback;
    final Map orderMap;
    
    OneStoreOrderRunnable(OneStoreOrderCallback callback, Map orderMap) {
        this.callback = callback;
        this.orderMap = orderMap;
    }
    
    @Override
    public void run() {
        callback.activity.requestProductInfo(orderMap);
    }
}
