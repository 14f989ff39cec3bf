/*
 * Send-code button: it validates the trimmed account with checkFindPwdEmail and shows the returned
 * message as a toast if there is one. Otherwise it requests a check code for that account, and
 * resultCallback gets the reply.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;

class FindPwdEmailSendCodeListener implements View.OnClickListener {
	final FindPwdEmailXSFragment fragment;

	FindPwdEmailSendCodeListener(FindPwdEmailXSFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String account = fragment.accountInput.getText().toString().trim();
		String check = EgUtil.checkFindPwdEmail(fragment.activity, account);
		if (check != null) {
			DialogUtils.showToastOnUi(fragment.activity, check);
			return;
		}

		// The flag is set before the request so that verification is allowed at once; the send
		// callback clears it again if the request fails.
		fragment.countingDown = true;
		DialogUtils.showDefaultLoading(fragment.activity);
		NetworkManager.getInstance().getCheckCode(account, fragment.resultCallback);
	}
}
