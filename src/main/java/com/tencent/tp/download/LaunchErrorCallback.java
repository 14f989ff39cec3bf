/*
 * Listener for a LaunchController's dialog. The left button reports an event and resumes the
 * launch through proceedLaunch(). The right button reports an event, then rewrites the
 * controller's open dialog in place with the fourth set of tip strings. The rewritten dialog's
 * buttons go to the controller's exitListener.
 */
package com.tencent.tp.download;

import com.tencent.tp.SecurityCenter;
import com.tencent.tp.TssSdkRootkitTipStr;
import com.tencent.tp.ui.ConfirmDialog;

class LaunchErrorCallback implements ConfirmDialog.ConfirmListener {

	final LaunchController launchController;

	LaunchErrorCallback(final LaunchController controller) {
		this.launchController = controller;
	}

	@Override
	public void onLeftButton() {
		SecurityCenter.reportEvent("rootkit:launch_0_0");
		launchController.proceedLaunch();
	}

	@Override
	public void onRightButton() {
		SecurityCenter.reportEvent("rootkit:launch_0_1");

		String ui_title = "";
		String ui_msg = "";
		String ui_left = "";
		String ui_right = "";
		TssSdkRootkitTipStr tip = new TssSdkRootkitTipStr();
		SecurityCenter.getRootkitTipStr(tip);
		// Null or empty fields keep their empty defaults; a decoding failure resets title, message
		// and left label to empty.
		try {
			if (tip.m_title_4 != null && tip.m_title_4.length > 0)
				ui_title = new String(tip.m_title_4, "utf-8");
			if (tip.m_msg_4 != null && tip.m_msg_4.length > 0)
				ui_msg = new String(tip.m_msg_4, "utf-8");
			if (tip.m_left_4 != null && tip.m_left_4.length > 0)
				ui_left = new String(tip.m_left_4, "utf-8");
			if (tip.m_right_4 != null && tip.m_right_4.length > 0)
				ui_right = new String(tip.m_right_4, "utf-8");
		} catch (Exception e) {
			ui_title = "";
			ui_msg = "";
			ui_left = "";
		}
		launchController.dialog.setKeepOpen(true);
		launchController.dialog.updateContent(ui_title, ui_msg, ui_left, ui_right,
				launchController.exitListener);
	}

}
