package com.velberia.sdk.welcome;

class WelcomeDismissTask implements Runnable {

	final WelcomeFadeOutTask outer;

	WelcomeDismissTask(WelcomeFadeOutTask outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		if (WelcomeOverlay.instance != null && WelcomeOverlay.instance == outer.overlay) {
			WelcomeOverlay.instance.remove();
			WelcomeOverlay.instance = null;
		}
	}

}
