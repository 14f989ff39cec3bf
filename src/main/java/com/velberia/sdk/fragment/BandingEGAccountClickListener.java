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
		fragment.extraLabel = fragment.pwdInput.getText().toString();
		fragment.extraInfo = fragment.accountInput.getText().toString();
		String checkResult = EgUtil.checkRegisterInput(fragment.activity, fragment.extraInfo, fragment.extraLabel);
		if (checkResult != null) {
			DialogUtils.showToastOnUi(fragment.activity, checkResult);
		} else {
			DialogUtils.showDefaultLoading(fragment.activity);
			NetworkManager.getInstance().bindAccount(fragment.extraInfo, EgUtil.md5(fragment.extraLabel), fragment.resultCallback);
		}
	}
}
