/*
 * Runs on its own thread for one leftover owned purchase: it sends the purchase through server
 * verification and consumption, then reports RESULT_OK as an async result.
 */
package com.velberia.sdk.pay.gp;

class ConsumeTask implements Runnable {
	final InventoryListener listener;
	final Purchase purchase;

	ConsumeTask(InventoryListener listener, Purchase purchase) {
		this.listener = listener;
		this.purchase = purchase;
	}

	@Override
	public void run() {
		listener.manager.handlePurchase(purchase);
		if (listener.manager.callback != null) {
			listener.manager.callback.onResult(PayResultCallback.RESULT_OK,
					true);
		}
	}
}
