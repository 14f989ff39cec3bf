/*
 * Close button of FindPwdStyleNewFragment: a click pops the top fragment from the main dialog
 * activity, and the held fragment is never read.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.activity.NewMainDialogActivity;

class FindPwdStyleCloseListener implements View.OnClickListener {
	final FindPwdStyleNewFragment fragment;

	FindPwdStyleCloseListener(FindPwdStyleNewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NewMainDialogActivity.getInstance().popFragment();
	}
}
