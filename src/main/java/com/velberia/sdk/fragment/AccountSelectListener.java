/*
 * Handles a tap on an account row. It fills the fragment's account field with the key and attaches
 * the entry as its tag, and shows a masked password only when the entry has a label. It then moves
 * the account to the front in AccountManager and closes the popup.
 */
package com.velberia.sdk.fragment;

import android.text.TextUtils;
import android.view.View;

import com.velberia.sdk.auth.AccountManager;
import com.velberia.sdk.auth.ConfigEntry;

class AccountSelectListener implements View.OnClickListener {
	final AccountListAdapter adapter;
	final ConfigEntry account;
	final int position;

	AccountSelectListener(AccountListAdapter adapter, ConfigEntry account,
			int position) {
		this.adapter = adapter;
		this.account = account;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		adapter.fragment.accountInput.setText(account.key);
		adapter.fragment.accountInput.setTag(account);
		if (!TextUtils.isEmpty(account.label)) {
			adapter.fragment.pwdInput.setText("********");
		} else {
			adapter.fragment.pwdInput.setText(null);
		}
		AccountManager.getInstance().moveToFront(position);
		adapter.fragment.popupWindow.dismiss();
	}
}
