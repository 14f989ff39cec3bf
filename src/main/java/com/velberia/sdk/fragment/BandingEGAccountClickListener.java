package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;

class BandingEGAccountClickListener implements View.OnClickListener {
	final BandingEGAccountFragment fragment;

	BandingEGAccountClickListener(BandingEGAccountFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.password = fragment.pwdInput.getText().toString();
		fragment.account = fragment.accountInput.getText().toString();
		String checkResult = EgUtil.checkRegisterInput(fragment.activity, fragment.account, fragment.password);
		if (checkResult != null) {
			DialogUtils.showToastOnUi(fragment.activity, checkResult);
		} else {
			DialogUtils.showDefaultLoading(fragment.activity);
			NetworkManager.getInstance().registerAccount(fragment.account, EgUtil.md5(fragment.password), fragment.apiCallback);
		}
	}
}
