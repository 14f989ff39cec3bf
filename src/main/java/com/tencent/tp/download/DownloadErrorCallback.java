/*
 * Handles the two buttons of a confirm dialog owned by a SecurityTipManager. The left button
 * reports an event, dismisses the shared confirmDialog and shows the manager's network-error
 * dialog. The right button reports an event, then fills the same open dialog with the third set of
 * tip strings, whose buttons go to the manager's skipListener.
 */
package com.tencent.tp.download;

import com.tencent.tp.SecurityCenter;
import com.tencent.tp.TssSdkRootkitTipStr;
import com.tencent.tp.ui.ConfirmDialog;

class DownloadErrorCallback implements ConfirmDialog.ConfirmListener {

	final SecurityTipManager controller;

	DownloadErrorCallback(SecurityTipManager tipManager) {
		this.controller = tipManager;
	}

	@Override
	public void onLeftButton() {
		this.controller.confirmDialog.dismiss();
		SecurityCenter.reportEvent("rootkit:dl_0_0");
		this.controller.showNetworkErrorDialog();
	}

	@Override
	public void onRightButton() {
		SecurityCenter.reportEvent("rootkit:dl_0_1");
		String ui_title = "";
		String ui_msg = "";
		String ui_left = "";
		String ui_right = "";
		TssSdkRootkitTipStr tip = new TssSdkRootkitTipStr();
		SecurityCenter.getRootkitTipStr(tip);
		// A field is decoded only when its bytes are non-null and non-empty, so a missing string
		// stays empty; if decoding throws, title, message and left label return to empty.
		try {
			if (tip.m_title_3 != null && tip.m_title_3.length > 0)
				ui_title = new String(tip.m_title_3, "utf-8");
			if (tip.m_msg_3 != null && tip.m_msg_3.length > 0)
				ui_msg = new String(tip.m_msg_3, "utf-8");
			if (tip.m_left_3 != null && tip.m_left_3.length > 0)
				ui_left = new String(tip.m_left_3, "utf-8");
			if (tip.m_right_3 != null && tip.m_right_3.length > 0)
				ui_right = new String(tip.m_right_3, "utf-8");
		} catch (Exception e) {
			ui_title = "";
			ui_msg = "";
			ui_left = "";
		}

		// Made non-cancelable before the content swap, so the new content can be left only through
		// its buttons.
		this.controller.confirmDialog.setCancelable(false);
		this.controller.confirmDialog.updateContent(ui_title, ui_msg, ui_left, ui_right,
				this.controller.skipListener);
	}
}
