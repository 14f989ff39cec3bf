package com.velberia.sdk.pay.gp;

import com.velberia.utils.EgUtil;

class PayDescriptionTask implements Runnable {
	final PayGooglePayActivity activity;
	final String description;
	final String orderId;

	PayDescriptionTask(PayGooglePayActivity activity, String description,String OrderId) {
		this.activity = activity;
		this.description = description;
		this.orderId = OrderId;
	}

	@Override
	public void run() {
		EgUtil.log("PayGooglePayActivity", "payDescription..." + description);
		GooglePayManager manager = GooglePayManager.getInstance();
		// The orderId field is passed as the SKU and description as the payload, following the
		// constructor's swapped order.
		manager.launchPurchase(orderId, description);
	}
}
