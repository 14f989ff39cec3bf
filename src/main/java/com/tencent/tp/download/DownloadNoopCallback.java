/*
 * Listener whose left button only ends the tip through SecurityCenter.finishTip() and whose right
 * button does nothing; the stored manager is never read.
 */
package com.tencent.tp.download;

import com.tencent.tp.SecurityCenter;
import com.tencent.tp.ui.ConfirmDialog;

class DownloadNoopCallback implements ConfirmDialog.ConfirmListener {
	final SecurityTipManager controller;

	DownloadNoopCallback(SecurityTipManager tipManager) {
		this.controller = tipManager;
	}

	@Override
	public void onLeftButton() {
		SecurityCenter.finishTip();
	}

	@Override
	public void onRightButton() {
	}
}
