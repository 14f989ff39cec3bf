/*
 * Turns each countdown message into the state of the fragment's get-code button, with msg.what
 * holding the seconds left.
 */
package com.velberia.sdk.fragment;

import android.os.Handler;
import android.os.Message;

class FindPwdEmailCountdownHandler extends Handler {
	final FindPwdEmailXSFragment fragment;

	FindPwdEmailCountdownHandler(FindPwdEmailXSFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A positive count such as 42 shows resendText + "(42)", locks the button and uses the
		// wait background. A count of 0 or below cancels the timer and restores the get-code
		// background, the text and the ability to click.
		if (msg.what > 0) {
			fragment.getCodeButton.setText(fragment.resendText + "(" + msg.what + ")");
			fragment.getCodeButton.setFocusable(false);
			fragment.getCodeButton.setClickable(false);
			fragment.getCodeButton.setBackground(fragment.waitDrawable);
		} else {
			fragment.countdownTimer.cancel();
			fragment.getCodeButton.setBackground(fragment.getCodeDrawable);
			fragment.getCodeButton.setFocusable(true);
			fragment.getCodeButton.setClickable(true);
			fragment.getCodeButton.setText(fragment.getCodeText);
		}
	}
}
