package com.velberia.sdk.fragment;

import android.view.View;

class RemoveAccountListener implements View.OnClickListener{
	
	final AccountListAdapter adapter;
	final int position;

	RemoveAccountListener(AccountListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// The adapter's list is AccountManager's own; removing through it also saves the change, so the
		// account does not come back on the next run.
		com.velberia.sdk.auth.AccountManager.getInstance().removeAccount(position);
		adapter.notifyDataSetChanged();// 刷新ListView
		// The popup is dismissed once the last account is removed, so an empty list is never
		// shown.
		if (adapter.accounts.size() == 0) {
			adapter.fragment.popupWindow.dismiss();// 当没有帐号时，弹出窗需要消失
		}
	}
	
}
