package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.auth.LoginManager2;

class GameNewPayLoginListener implements View.OnClickListener {
	final GameNewPayInputPwdFragment fragment;

	GameNewPayLoginListener(GameNewPayInputPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		LoginManager2.getInstance().showGooglePayOrClose(fragment.getActivity());
	}
}
