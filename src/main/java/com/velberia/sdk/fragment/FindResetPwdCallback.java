/*
 * Receives the reply to a password-reset request and dismisses the loading dialog either way. On
 * success it shows the reset-success text as a toast and returns the dialog to the Login screen.
 * Any non-zero code is shown as a toast with its mapped error message.
 */
package com.velberia.sdk.fragment;

import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;
import com.velberia.utils.ResourceUtils;

class FindResetPwdCallback implements ResultCallback {
	final FindResetPwdFragment fragment;

	FindResetPwdCallback(FindResetPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int code, ApiResult result) {
		DialogUtils.dismissLoading(fragment.activity);
		if (code == 0) {
			DialogUtils.showToastOnUi(fragment.activity, ResourceUtils.getString(fragment.activity, "eg_new_reset_pwd_success_tips"));
			NewMainDialogActivity.getInstance().navigateTo("Login", true);
		} else {
			DialogUtils.showToastOnUi(fragment.activity, ErrorCodes.getErrorMessage(fragment.activity, code));
		}
	}
}
