/*
 * Timer task that posts the current count to the fragment's handler and then decrements it.
 * Messages therefore carry 60, 59, … down to 0, and at 0 the handler cancels the timer.
 */
package com.velberia.sdk.fragment;

import android.os.Message;

import java.util.TimerTask;

class FindPwdEmailCountdownTask extends TimerTask {
	int countdown;
	final FindPwdEmailSendCodeCallback callback;

	FindPwdEmailCountdownTask(FindPwdEmailSendCodeCallback callback) {
		this.countdown = 60;
		this.callback = callback;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = this.countdown--;
		this.callback.fragment.handler.sendMessage(msg);
	}
}
