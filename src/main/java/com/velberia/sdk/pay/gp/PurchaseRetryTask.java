package com.velberia.sdk.pay.gp;

class PurchaseRetryTask implements Runnable {
	final GooglePayManager manager;
	final Purchase purchase;

	PurchaseRetryTask(GooglePayManager manager, Purchase purchase) {
		this.manager = manager;
		this.purchase = purchase;
	}

	@Override
	public void run() {
		// If the helper was disposed meanwhile or another async operation is running, consumption is
		// skipped and not retried here.
		synchronized (manager) {
			if (manager.billingHelper != null && !manager.billingHelper.isAsyncInProgress()) {
				manager.billingHelper.consumeAsync(purchase, manager.consumeListener); // 确保消费
			}
		}

	}
}
