/*
 * Starts the welcome overlay's fade-out animation, then schedules its removal 500 ms later. It
 * does nothing if that overlay was dismissed or replaced first.
 */
package com.velberia.sdk.welcome;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class WelcomeFadeOutTask implements Runnable {
	final Context context;

	final Handler handler;

	/** The overlay this timer was set for; a newer overlay shown since keeps its own timer. */
	final WelcomeOverlay overlay;

	WelcomeFadeOutTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// showWelcome builds this task right after assigning the new instance, so this captures
		// the overlay just shown.
		this.overlay = WelcomeOverlay.instance;
	}

	@Override
	public void run() {
		if (WelcomeOverlay.instance == null || WelcomeOverlay.instance != overlay) {
			return;
		}
		View view = WelcomeOverlay.instance.view.findViewById(context.getResources().getIdentifier("eg_user_welcome", "id", context.getPackageName()));
		Animation anim = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("eg_user_welcome_out", "anim", context.getPackageName()));
		// The animation is stored on the overlay so remove() can cancel it if the overlay goes
		// away early.
		view.startAnimation(anim);
		WelcomeOverlay.instance.outAnimation = anim;

		// The same handler posts the removal, so it runs on the same looper as this fade-out.
		handler.postDelayed(new WelcomeDismissTask(this), 500);
	}

}
