/*
 * Picks the e-mail recovery route: a click passes the action name "Email" to handleAction on the
 * main dialog activity.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.activity.NewMainDialogActivity;

class FindPwdStyleEmailListener implements View.OnClickListener {
	final FindPwdStyleNewFragment fragment;

	FindPwdStyleEmailListener(FindPwdStyleNewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NewMainDialogActivity.getInstance().handleAction("Email");
	}
}
