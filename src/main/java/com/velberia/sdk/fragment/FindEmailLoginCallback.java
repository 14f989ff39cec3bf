/*
 * Receives the reply to FindEmailNewFragment's request and always dismisses the loading dialog
 * first. On code 0 it moves the main dialog to the Login screen. Any other code is shown as a
 * toast with the message that ErrorCodes maps it to.
 */
package com.velberia.sdk.fragment;

import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;

class FindEmailLoginCallback implements ResultCallback {
	final FindEmailNewFragment fragment;

	FindEmailLoginCallback(FindEmailNewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int code, ApiResult result) {
		DialogUtils.dismissLoading(fragment.activity);
		if (code == 0) {
			NewMainDialogActivity.getInstance().navigateTo("Login", true);
		} else {
			DialogUtils.showToastOnUi(fragment.activity, ErrorCodes.getErrorMessage(fragment.activity, code));
		}
	}
}
