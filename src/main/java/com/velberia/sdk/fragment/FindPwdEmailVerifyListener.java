/*
 * Verify button: it validates the account again, then requires that a code was requested
 * (countingDown) and that the code field is not empty. After that it shows loading and checks the
 * account and code with the server, and requestCallback gets the reply.
 */
package com.velberia.sdk.fragment;

import android.text.TextUtils;
import android.view.View;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

class FindPwdEmailVerifyListener implements View.OnClickListener {
	final FindPwdEmailXSFragment fragment;

	FindPwdEmailVerifyListener(FindPwdEmailXSFragment fragment) {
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

		String code = fragment.codeInput.getText().toString().trim();

		// Verification is refused until a send-code click has set countingDown; a failed send
		// clears it again.
		if (!fragment.countingDown) {
			DialogUtils.showToastOnUi(fragment.activity, ResourceUtils.getString(fragment.activity, "eg_new_string_yzm_tip1"));
			return;
		}

		// Checked after countingDown, so an empty field with no code requested yet shows the
		// request-code tip rather than the empty-code tip.
		if (TextUtils.isEmpty(code)) {
			DialogUtils.showToastOnUi(fragment.activity, ResourceUtils.getString(fragment.activity, "eg_new_string_yzm_tip2"));
			return;
		}

		DialogUtils.showDefaultLoading(fragment.activity);
		NetworkManager.getInstance().checkCode(account, code, fragment.requestCallback);
	}
}
