/*
 * Receives the result of consuming a purchase and only logs it, with a separate log line for
 * success and failure; nothing is reported to the payment callback from here.
 */
package com.velberia.sdk.pay.gp;

import android.util.Log;

/**
 * 商品消耗完成后的回调
 * 
 */
class ConsumeFinishedListener implements ConsumeListener {
	final GooglePayManager manager;

	ConsumeFinishedListener(GooglePayManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		Log.d("GGPay", "Consumption finished. Purchase: " + purchase + ", result: "
				+ result);

		if (result.isSuccess()) {
			Log.d("GGPay", "---->  Consumption success");
		} else {
			Log.d("GGPay", "Consumption fail");
		}
		Log.d("GGPay", "End consumption flow.");
	}
}
