/*
 * Handles the inventory query that follows billing setup. On failure it ends the payment with
 * RESULT_ERROR. On success it starts the new purchase in the pay activity, which must be a
 * PayGooglePayActivity. For each owned in-app SKU that has a purchase record, it starts a separate
 * ConsumeTask thread to verify and consume it.
 */
package com.velberia.sdk.pay.gp;

import android.util.Log;

import com.velberia.utils.DialogUtils;

import java.util.List;

class InventoryListener implements InventoryQueryListener {
	final GooglePayManager manager;

	InventoryListener(GooglePayManager manager) {
		this.manager = manager;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		// Have we been disposed of in the meantime? If so, quit.
		if (manager.billingHelper == null)
			return;
		// Is it a failure?
		if (result.isFailure()) {
			Log.e("GGPay", "Failed to query inventory: " + result);
			DialogUtils.dismissLoading(manager.activity);
			manager.callback.onResult(PayResultCallback.RESULT_ERROR, false);
			return;
		}
		// 关闭加载框
		DialogUtils.dismissLoading(manager.activity);
		((PayGooglePayActivity)manager.activity).launchPurchaseTask();
		// 检查并处理未消费的购买
		List<String> skuList = inventory
				.getAllOwnedSkus(IabHelper.ITEM_TYPE_INAPP);
		for (String skuName : skuList) {
			Purchase purchase = inventory.getPurchase(skuName);

			if (purchase != null) {
				Thread consumeTask = new Thread(new ConsumeTask(this, purchase));
				consumeTask.start();
			}
		}
	}
}
