/*
 * The left button reports an event and resumes the launch through proceedLaunch(). The right
 * button reports another event, sets the controller's launched flag and reports tip result 1 to
 * SecurityCenter.
 */
package com.tencent.tp.download;

import com.tencent.tp.SecurityCenter;
import com.tencent.tp.ui.ConfirmDialog;

class LaunchSuccessCallback implements ConfirmDialog.ConfirmListener {

	final LaunchController launchController;

	LaunchSuccessCallback(final LaunchController controller) {
		this.launchController = controller;
	}

	@Override
	public void onLeftButton() {
		SecurityCenter.reportEvent("rootkit:launch_1_0");
		launchController.proceedLaunch();

	}

	@Override
	public void onRightButton() {
		SecurityCenter.reportEvent("rootkit:launch_1_1");
		launchController.launched = true;
		SecurityCenter.notifyTipResult(1);
	}

}
