/*
 * Carries the activity, user info and window type from showDelayed, and once the delay passes
 * hands them to WelcomeOverlay.showWelcome.
 */
package com.velberia.sdk.welcome;

import android.app.Activity;

import com.velberia.sdk.api.EGSDK;

final class WelcomeShowTask implements Runnable {

	final Activity activity;

	final EGSDK.UserInfo info;

	final int windowType;

	WelcomeShowTask(Activity activity, EGSDK.UserInfo info, int windowType) {
		this.activity = activity;
		this.info = info;
		this.windowType = windowType;
	}

	@Override
	public void run() {
		WelcomeOverlay.showWelcome(activity, info, windowType);
	}

}
