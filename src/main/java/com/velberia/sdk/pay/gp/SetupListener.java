/*
 * Receives the billing setup result. On failure it closes the loading dialog, shows a message
 * dialog and ends the payment with RESULT_ERROR. On success it sets setupDone, which
 * launchPurchase requires, and then queries inventory.
 */
package com.velberia.sdk.pay.gp;

import android.util.Log;

import com.velberia.utils.DialogUtils;
import com.velberia.utils.ResourceUtils;

class SetupListener implements SetupFinishedListener {
	final GooglePayManager manager;

	SetupListener(GooglePayManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSetupFinished(IabResult result) {
		Log.d("GGPay", "Setup finished." + result.toString());
		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
			DialogUtils.dismissLoading(manager.activity);
			Log.d("GGPay", "Problem setting up In-app Billing: " + result.toString());
			String message = ResourceUtils.getString(manager.activity,
					"eg_string_gp_no_account_tip_message");
			DialogUtils.showMessageDialog(manager.activity, message);// 未获取到Google帐号授权，请安装Google帐号谷歌帐号
			manager.callback.onResult(PayResultCallback.RESULT_ERROR, false);
			return;
		} else {
			manager.setupDone = true;
		}
		// 查询库存
		manager.queryInventory();
	}
}
