/*
 * Receives the purchase flow's result and hands it to a new PurchaseResultTask thread, because
 * processing it includes a blocking server check.
 */
package com.velberia.sdk.pay.gp;

class PurchaseListener implements PurchaseFinishedListener{
    final GooglePayManager manager;

    PurchaseListener(GooglePayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPurchaseFinished(IabResult result, Purchase info) {
        Thread thread = new Thread(new PurchaseResultTask(this, result, info));
        thread.start();
    }
}
