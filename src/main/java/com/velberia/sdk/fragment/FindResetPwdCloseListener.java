/*
 * Close button of FindResetPwdFragment: a click pops the top fragment from the main dialog
 * activity without reading the password fields.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.activity.NewMainDialogActivity;

class FindResetPwdCloseListener implements View.OnClickListener {
	final FindResetPwdFragment fragment;

	FindResetPwdCloseListener(FindResetPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NewMainDialogActivity.getInstance().popFragment();
	}
}
