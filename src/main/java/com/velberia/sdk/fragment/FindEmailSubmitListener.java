/*
 * Checks the account and e-mail typed into FindEmailNewFragment, showing one toast and stopping at
 * the first failed check. If both pass, it shows a loading dialog and requests a check code for
 * the e-mail, and the fragment's resultCallback receives the reply.
 */
package com.velberia.sdk.fragment;

import android.text.TextUtils;
import android.view.View;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ResourceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FindEmailSubmitListener implements View.OnClickListener {
	final FindEmailNewFragment fragment;

	FindEmailSubmitListener(FindEmailNewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String account = fragment.accountInput.getText().toString().trim();
		String email = fragment.emailInput.getText().toString().trim();
		Pattern pattern = Pattern.compile("(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)");
		Matcher matcher = pattern.matcher(email);
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(email)) {
			DialogUtils.showToastOnUi(fragment.activity, ResourceUtils.getString(fragment.activity, "eg_new_string_email_chgpwd_tip1"));
		} else {
			// The trimmed account must be 3 to 30 characters long; this check runs before the
			// e-mail format check.
			if (account.length() < 3 || account.length() > 30) {
				DialogUtils.showToastOnUi(fragment.activity, ResourceUtils.getString(fragment.activity, "eg_new_string_phone_chgpwd_account_tip"));
				return;
			} else if (!matcher.matches()) {
				DialogUtils.showToastOnUi(fragment.activity, ResourceUtils.getString(fragment.activity, "eg_new_string_email_chgpwd_tip2"));
			} else {
				DialogUtils.showLoading(fragment.activity, ResourceUtils.getString(fragment.activity, "eg_string_user_login_loading"));
				// Mails a reset code to the address (reset_pw takes a uid and the new password, not an e-mail).
				NetworkManager.getInstance().getCheckCode(email, fragment.resultCallback);
			}
		}
	}
}
