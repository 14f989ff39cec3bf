/*
 * Confirm button of the password-entry pay screen. fragment.orderId holds the pwdInput text, not
 * an order id; it must be non-empty and 3 to 30 characters long. With an order id already saved in
 * SdkPrefs, the listener spends points at once. Without one, it first requests an order id through
 * payCallback.
 */
package com.velberia.sdk.fragment;

import android.text.TextUtils;
import android.view.View;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

class GameNewPayConfirmListener implements View.OnClickListener {
	final GameNewPayInputPwdFragment fragment;

	GameNewPayConfirmListener(GameNewPayInputPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.orderId = fragment.pwdInput.getText().toString();
		if (TextUtils.isEmpty(fragment.orderId)) {
			DialogUtils.showToastOnUi(fragment.activity, ResourceUtils.getString(fragment.activity, "eg_new_pay_input_pwd_isnull_tip"));
		} else {
			if (fragment.orderId.length() < 3 || fragment.orderId.length() > 30) {
				DialogUtils.showToastOnUi(fragment.activity, ResourceUtils.getString(fragment.activity, "eg_new_pay_input_pwd_check_tip"));
				return;
			}

			DialogUtils.showDefaultLoading(fragment.activity);
			String orderId = SdkPrefs.getOrderId(fragment.activity);
			EgUtil.log(GameNewPayInputPwdFragment.logTag, "orderId " + orderId);
			// For example, with no saved id the call is getPurchaseOrderId("110", payCallback).
			// With a saved id it is resumeEGPoint(id, md5(input), payResultCallback).
			if (TextUtils.isEmpty(orderId)) {
				NetworkManager.getInstance().getPurchaseOrderId("110", fragment.payCallback);
			} else {
				NetworkManager.getInstance().resumeEGPoint(orderId, EgUtil.md5(fragment.orderId), fragment.payResultCallback);
			}

		}
	}
}
