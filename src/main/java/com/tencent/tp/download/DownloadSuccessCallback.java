/*
 * Both buttons first report their own event; the left then moves to the manager's network-error
 * dialog, and the right reports tip result 1 to SecurityCenter.
 */
package com.tencent.tp.download;

import com.tencent.tp.SecurityCenter;
import com.tencent.tp.ui.ConfirmDialog;

class DownloadSuccessCallback implements ConfirmDialog.ConfirmListener {

	final SecurityTipManager controller;

	DownloadSuccessCallback(SecurityTipManager tipManager) {
		this.controller = tipManager;
	}

	@Override
	public void onLeftButton() {
		SecurityCenter.reportEvent("rootkit:dl_1_0");
		this.controller.showNetworkErrorDialog();
	}

	@Override
	public void onRightButton() {
		SecurityCenter.reportEvent("rootkit:dl_1_1");
		SecurityCenter.notifyTipResult(1);
	}

}
