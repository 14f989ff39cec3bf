/*
 * Reset-password button: it passes both trimmed password fields to checkPasswordConfirm and shows
 * any message it returns as a toast. Otherwise it sends the MD5 of the new password together with
 * the uid stored in pendingUid by the verify step.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;

class FindResetPwdSubmitListener implements View.OnClickListener {
	final FindResetPwdFragment fragment;

	FindResetPwdSubmitListener(FindResetPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String firstInput = fragment.newPwdInput.getText().toString().trim();
		String secondInput = fragment.confirmPwdInput.getText().toString().trim();
		String error = EgUtil.checkPasswordConfirm(fragment.activity, firstInput, secondInput);
		if (error != null) {
			DialogUtils.showToastOnUi(fragment.activity, error);
			return;
		}

		// Hashing happens after validation, so the checks see the password as typed and trimmed.
		String md5Pwd = EgUtil.md5(firstInput);
		DialogUtils.showDefaultLoading(fragment.activity);
		NetworkManager.getInstance().changePasswordByEmail(FindResetPwdFragment.pendingUid, md5Pwd, fragment.requestCallback);
	}
}
