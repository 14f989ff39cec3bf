package com.velberia.sdk.pay.gp;

import com.velberia.utils.EgUtil;

class PayDescriptionTask implements Runnable {
	final PayGooglePayActivity payActivity;
	final String payload;
	final String sku;

	PayDescriptionTask(PayGooglePayActivity payActivity, String payload,String sku) {
		this.payActivity = payActivity;
		this.payload = payload;
		this.sku = sku;
	}

	@Override
	public void run() {
		EgUtil.log("PayGooglePayActivity", "payDescription..." + payload);
		GooglePayManager manager = GooglePayManager.getInstance();
		// The goods id is the SKU bought; the order id goes with it as the developer payload.
		manager.launchPurchase(sku, payload);
	}
}
