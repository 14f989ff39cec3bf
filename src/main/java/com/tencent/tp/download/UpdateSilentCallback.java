/*
 * Listener for the follow-up content shown after the first prompt is skipped. The left button
 * reports an event and opens the update screen through the checker. The right button reports an
 * event and tells SecurityCenter the update was canceled.
 */
package com.tencent.tp.download;

import com.tencent.tp.SecurityCenter;
import com.tencent.tp.ui.ConfirmDialog;

class UpdateSilentCallback implements ConfirmDialog.ConfirmListener {
	final RootkitUpdateChecker checker;

	UpdateSilentCallback(RootkitUpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onLeftButton() {
		SecurityCenter.reportEvent("rootkit:up_1_0");
		this.checker.launchRootkitScreen();
	}

	@Override
	public void onRightButton() {
		SecurityCenter.reportEvent("rootkit:up_1_1");
		SecurityCenter.onUpdateCanceled();
	}
}
