/*
 * Click handler that logs a guest-login retry under the fragment's logTag and then runs the
 * fragment's checkLoginState again.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.utils.EgUtil;

class LoginBandTipsClickListener implements View.OnClickListener {
	final LoginBandTipsFragment fragment;

	LoginBandTipsClickListener(LoginBandTipsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		EgUtil.log(LoginBandTipsFragment.logTag, LoginBandTipsFragment.logTag + "-->click guest login again...");
		this.fragment.checkLoginState();
	}
}
