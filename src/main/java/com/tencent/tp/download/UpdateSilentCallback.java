package com.tencent.tp.download;

import com.tencent.tp.SecurityCenter;
import com.tencent.tp.ui.ConfirmDialog;

class UpdateSilentCallback implements ConfirmDialog.ConfirmListener {
	final RootkitUpdateChecker manager;

	UpdateSilentCallback(RootkitUpdateChecker checker) {
		this.manager = checker;
	}

	@Override
	public void onLeftButton() {
		SecurityCenter.reportEvent("rootkit:up_1_0");
		this.manager.launchRootkitScreen();
	}

	@Override
	public void onRightButton() {
		SecurityCenter.reportEvent("rootkit:up_1_1");
		SecurityCenter.onUpdateCanceled();
	}
}
