/*
 * Removes and clears the shared welcome overlay, but only if it is still the overlay the fade-out
 * task was set for.
 */
package com.velberia.sdk.welcome;

class WelcomeDismissTask implements Runnable {

	final WelcomeFadeOutTask fadeOutTask;

	WelcomeDismissTask(WelcomeFadeOutTask fadeOutTask) {
		this.fadeOutTask = fadeOutTask;
	}

	@Override
	public void run() {
		if (WelcomeOverlay.instance != null && WelcomeOverlay.instance == fadeOutTask.overlay) {
			WelcomeOverlay.instance.remove();
			WelcomeOverlay.instance = null;
		}
	}

}
