package com.velberia.sdk.welcome;

import android.app.Activity;
import android.content.Context;

import com.velberia.sdk.api.EGSDK;

final class WelcomeShowTask implements Runnable {

	final Activity activity;

	final EGSDK.UserInfo info;

	final int requestCode;

	WelcomeShowTask(Activity activity, EGSDK.UserInfo info, int requestCode) {
		this.activity = activity;
		this.info = info;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		WelcomeOverlay.showWelcome((Context) activity, info, requestCode);
	}

}
