/*
 * Shows an update prompt and starts the update screen. showUpdateTip() reads the fifth tip-string
 * set from SecurityCenter and builds updateDialog with tipCallback as its listener. The two
 * callbacks later call launchRootkitScreen(), or use updateDialog and silentCallback. Only
 * showUpdateTip() assigns updateDialog, so the callbacks need it to have run first.
 */
package com.tencent.tp.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tp.SecurityCenter;
import com.tencent.tp.TssSdkRootkitTipStr;
import com.tencent.tp.ui.ConfirmDialog;

public class RootkitUpdateChecker {

	public RootkitUpdateChecker(Context c) {
		this.context = c;
	}

	private Context context;

	/**
	 * Null until showUpdateTip() builds a dialog; UpdateTipCallback later rewrites or dismisses
	 * it.
	 */
	ConfirmDialog updateDialog;

	private ConfirmDialog.ConfirmListener tipCallback = new UpdateTipCallback(
			this);

	ConfirmDialog.ConfirmListener silentCallback = new UpdateSilentCallback(
			this);

	/**
	 * Starts an activity by implicit action with the extra force_update set to "1", then ends the
	 * tip through SecurityCenter.
	 */
	final void launchRootkitScreen() {
		Intent intent = new Intent();
		intent.setAction("com.tencent.tpsafe.action.START_ROOKIT");
		Bundle bundle = new Bundle();
		bundle.putString("force_update", "1");
		intent.putExtras(bundle);
		context.startActivity(intent);
		SecurityCenter.finishTip();
	}

	public void showUpdateTip() {
		String ui_title = "";
		String ui_msg = "亲爱的玩家，系统检测到您安装的“星盾卫士”版本过低，请立即升级。";
		String ui_left = "";
		String ui_right = "";
		TssSdkRootkitTipStr tip = new TssSdkRootkitTipStr();
		SecurityCenter.getRootkitTipStr(tip);
		// Unlike the other fields, the message falls back to a built-in default text when its
		// bytes are absent or fail to decode.
		try {
			if (tip.m_title_5 != null && tip.m_title_5.length > 0)
				ui_title = new String(tip.m_title_5, "utf-8");
			if (tip.m_msg_5 != null && tip.m_msg_5.length > 0)
				ui_msg = new String(tip.m_msg_5, "utf-8");
			if (tip.m_left_5 != null && tip.m_left_5.length > 0)
				ui_left = new String(tip.m_left_5, "utf-8");
			if (tip.m_right_5 != null && tip.m_right_5.length > 0)
				ui_right = new String(tip.m_right_5, "utf-8");
		} catch (Exception e) {
			ui_title = "";
			ui_msg = "亲爱的玩家，系统检测到您安装的“星盾卫士”版本过低，请立即升级。";
			ui_left = "";
		}

		// A forced update offers no skip button.
		String skipText = tip.m_force_update == 1 ? null : ui_right;
		// Checked only after the strings are read; a canceled update returns without a dialog, and
		// updateDialog keeps any earlier value.
		if (tip.m_update_canceled == 1) {
			return;
		}
		updateDialog = new ConfirmDialog(context, ui_title, ui_msg, ui_left,
				skipText, tipCallback);
		// A forced update cannot be backed out of: only its button closes it.
		updateDialog.setCancelable(tip.m_force_update != 1);
		updateDialog.show();
	}

}
