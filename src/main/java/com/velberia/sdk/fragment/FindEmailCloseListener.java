/*
 * Close button for FindEmailNewFragment: a click pops the top fragment from the
 * NewMainDialogActivity singleton, and the stored fragment is never read.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.activity.NewMainDialogActivity;

class FindEmailCloseListener implements View.OnClickListener {
	final FindEmailNewFragment fragment;

	FindEmailCloseListener(FindEmailNewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NewMainDialogActivity.getInstance().popFragment();
	}
}
