/*
 * Handles the order-id reply of the pay flow. On success it saves result.message as the order id
 * in SdkPrefs, so later confirms skip this request, then spends points with the MD5 of
 * fragment.orderId. Loading stays up through that call; on failure it is dismissed and the error
 * is shown as a toast.
 */
package com.velberia.sdk.fragment;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ErrorCodes;

class GameNewPayLoginCallback implements ResultCallback {
	final GameNewPayInputPwdFragment fragment;

	GameNewPayLoginCallback(GameNewPayInputPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int code, ApiResult other) {
		if (code == 0) {
			String orderId = other.message;
			SdkPrefs.saveOrderId(fragment.activity, orderId);
			NetworkManager.getInstance().resumeEGPoint(orderId, EgUtil.md5(fragment.orderId), fragment.payResultCallback);
		} else {
			DialogUtils.dismissLoading(fragment.activity);
			DialogUtils.showToastOnUi(fragment.activity, ErrorCodes.getErrorMessage(fragment.activity, code));
		}
	}
}
