/*
 * Handles the reply to code verification and dismisses loading first. On success it switches the
 * dialog to the ResetPwd action and stores the trimmed account, plus the uid from result.message,
 * in FindResetPwdFragment's static fields. The reset submit listener later sends that uid. On
 * failure the error is shown as a toast.
 */
package com.velberia.sdk.fragment;

import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;

class FindPwdEmailVerifyCallback implements ResultCallback {
	final FindPwdEmailXSFragment fragment;

	FindPwdEmailVerifyCallback(FindPwdEmailXSFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int code, ApiResult result) {
		DialogUtils.dismissLoading(fragment.activity);
		if (code == 0) {
			NewMainDialogActivity.getInstance().handleAction("ResetPwd");
			FindResetPwdFragment.pendingAccount = fragment.accountInput.getText().toString().trim();
			FindResetPwdFragment.pendingUid = result.message;
		} else {
			DialogUtils.showToastOnUi(fragment.activity, ErrorCodes.getErrorMessage(fragment.activity, code));
		}
	}
}
