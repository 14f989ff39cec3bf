/*
 * Click handler that asks LoginManager to show Google Pay or close, passing the host activity from
 * getActivity() rather than the fragment's activity field.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.auth.LoginManager;

class GameNewPayLoginListener implements View.OnClickListener {
	final GameNewPayInputPwdFragment fragment;

	GameNewPayLoginListener(GameNewPayInputPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		LoginManager.getInstance().showGooglePayOrClose(fragment.getActivity());
	}
}
