/*
 * Processes one purchase flow result off the UI thread. The purchase always goes to server
 * verification and consumption first, whatever the result. The outcome is then shown as a toast
 * and reported as a non-async result.
 */
package com.velberia.sdk.pay.gp;

import com.velberia.utils.DialogUtils;
import com.velberia.utils.ResourceUtils;

/**
 * 购买结果的处理
 */
class PurchaseResultTask implements Runnable {
	final PurchaseListener listener;
	final IabResult result;
	final Purchase purchase;

	PurchaseResultTask(PurchaseListener listener, IabResult result,
			Purchase purchase) {
		this.listener = listener;
		this.result = result;
		this.purchase = purchase;
	}

	// 不管购买成功还是失败，都先处理一次购买信息

	@Override
	public void run() {
		boolean isSuccess = result.isSuccess();
		// handlePurchase is the left operand, so it runs even for a failed result; success needs
		// both a verified purchase and a successful result.
		if (listener.manager.handlePurchase(purchase) && isSuccess) {
			// The success text is looked up by resource name through getIdentifier at run time.
			DialogUtils
					.showToastOnUi(listener.manager.activity, listener.manager.activity
							.getString(listener.manager.activity
									.getResources().getIdentifier(
											"ggpay_buy_ok", "string", listener.manager.activity
													.getPackageName())));// 谷歌支付成功
			if (listener.manager.callback != null) {
				listener.manager.callback.onResult(
						PayResultCallback.RESULT_OK, false);
			}

		} else {
			// An item already owned maps to RESULT_PENDING rather than to an error.
			if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
				String message = ResourceUtils.getString(listener.manager.activity,
						"ggpay_buy_failed_own");// 已经拥有此物品
				DialogUtils.showToastOnUi(listener.manager.activity, message);
				if (listener.manager.callback != null) {
					listener.manager.callback.onResult(
							PayResultCallback.RESULT_PENDING, false);
				}
			} else {
				// 谷歌支付失败
				String message = ResourceUtils.getString(listener.manager.activity,
						"ggpay_buy_failed");
				DialogUtils.showToastOnUi(listener.manager.activity, message);
				if (listener.manager.callback != null) {
					listener.manager.callback.onResult(
							PayResultCallback.RESULT_ERROR, false);
				}
			}
		}
	}
}
