/*
 * Calls PayGooglePayActivity.startPurchase on the UI thread once GooglePayCallback has stored the
 * order id.
 */
package com.velberia.sdk.pay.gp;

class GooglePayOrderRunnable implements Runnable {
    final GooglePayCallback callback;
    
    GooglePayOrderRunnable(GooglePayCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.payActivity.startPurchase();
    }
}
