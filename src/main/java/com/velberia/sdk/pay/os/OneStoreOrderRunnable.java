/*
 * Carries the order parameter map onto the UI thread and calls requestProductInfo with it, after
 * OneStoreOrderCallback has stored the new order id.
 */
package com.velberia.sdk.pay.os;

import java.util.Map;

class OneStoreOrderRunnable implements Runnable {
    final OneStoreOrderCallback callback;
    final Map<String, String> orderMap;
    
    OneStoreOrderRunnable(OneStoreOrderCallback callback, Map<String, String> orderMap) {
        this.callback = callback;
        this.orderMap = orderMap;
    }
    
    @Override
    public void run() {
        callback.payActivity.requestProductInfo(orderMap);
    }
}
