/*
 * Listener for the first update prompt. The left button reports an event and opens the update
 * screen. The right button reports an event, then acts on m_tip_if_cancel_update. It either
 * rewrites the checker's open updateDialog with the seventh tip-string set and silentCallback, or
 * cancels the update and dismisses the dialog.
 */
package com.tencent.tp.download;

import com.tencent.tp.SecurityCenter;
import com.tencent.tp.TssSdkRootkitTipStr;
import com.tencent.tp.ui.ConfirmDialog;

class UpdateTipCallback implements ConfirmDialog.ConfirmListener {

	final RootkitUpdateChecker checker;

	UpdateTipCallback(RootkitUpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onLeftButton() {
		SecurityCenter.reportEvent("rootkit:up_0_0");
		this.checker.launchRootkitScreen();
	}

	@Override
	public void onRightButton() {
		SecurityCenter.reportEvent("rootkit:up_0_1");

		String ui_title = "";
		String ui_msg = "";
		String ui_left = "";
		String ui_right = "";
		TssSdkRootkitTipStr tip = new TssSdkRootkitTipStr();
		SecurityCenter.getRootkitTipStr(tip);
		// Null or empty fields keep their empty defaults; a decoding failure resets title, message
		// and left label.
		try {
			if (tip.m_title_7 != null && tip.m_title_7.length > 0)
				ui_title = new String(tip.m_title_7, "utf-8");
			if (tip.m_msg_7 != null && tip.m_msg_7.length > 0)
				ui_msg = new String(tip.m_msg_7, "utf-8");
			if (tip.m_left_7 != null && tip.m_left_7.length > 0)
				ui_left = new String(tip.m_left_7, "utf-8");
			if (tip.m_right_7 != null && tip.m_right_7.length > 0)
				ui_right = new String(tip.m_right_7, "utf-8");
		} catch (Exception e) {
			ui_title = "";
			ui_msg = "";
			ui_left = "";
		}
		// Only the value 1 shows the second prompt; any other value, such as 0, cancels at once.
		if (tip.m_tip_if_cancel_update == 1) {
			this.checker.updateDialog.setKeepOpen(true);
			this.checker.updateDialog.updateContent(ui_title, ui_msg, ui_left, ui_right,
					this.checker.silentCallback);
		} else {
			SecurityCenter.onUpdateCanceled();
			this.checker.updateDialog.dismiss();
		}
	}
}
