/*
 * Click handler that sends the main dialog activity to the Login screen with the flag true; the
 * stored fragment is not read.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.activity.NewMainDialogActivity;

class FindPwdEmailLoginListener implements View.OnClickListener {
	final FindPwdEmailXSFragment fragment;

	FindPwdEmailLoginListener(FindPwdEmailXSFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NewMainDialogActivity.getInstance().navigateTo("Login", true);
	}
}
