/*
 * Handles the bind-account button on BandingEGAccountFragment. It reads the account and password
 * fields into the fragment and validates them. A failed check shows the message as a toast;
 * otherwise a loading dialog appears and a bind request goes out, with its outcome delivered to
 * the fragment's resultCallback.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;

class BandingEGAccountClickListener implements View.OnClickListener {
	final BandingEGAccountFragment fragment;

	BandingEGAccountClickListener(BandingEGAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.inputPassword = fragment.pwdInput.getText().toString();
		fragment.inputAccount = fragment.accountInput.getText().toString();
		String checkResult = EgUtil.checkRegisterInput(fragment.activity, fragment.inputAccount, fragment.inputPassword);
		if (checkResult != null) {
			DialogUtils.showToastOnUi(fragment.activity, checkResult);
		} else {
			DialogUtils.showDefaultLoading(fragment.activity);
			// Only the MD5 digest of the password is sent, never the text as typed.
			NetworkManager.getInstance().bindAccount(fragment.inputAccount, EgUtil.md5(fragment.inputPassword), fragment.resultCallback);
		}
	}
}
