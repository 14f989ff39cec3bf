/*
 * Shows a short welcome banner in its own window above the app. One static instance holds the
 * current overlay, and showing a new one removes the old. The sequence is: show stores the
 * arguments, and 500 ms later WelcomeShowTask calls showWelcome, which attaches the window, sets
 * the text and fades it in. After 3000 ms WelcomeFadeOutTask fades it out, and after another 500
 * ms WelcomeDismissTask removes it. The fade-out and dismiss steps each act only if the instance
 * is still the overlay they were set for.
 */
package com.velberia.sdk.welcome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.velberia.sdk.api.EGSDK;
import com.velberia.utils.ResourceUtils;

@SuppressLint("NewApi")
public class WelcomeOverlay {

	public View view;
	private WindowManager windowManager;

	private Animation inAnimation;

	Animation outAnimation;

	/**
	 * The overlay on screen, if any; set by showWelcome and cleared by dismiss or
	 * WelcomeDismissTask.
	 */
	static WelcomeOverlay instance;

	/**
	 * One params object shared by every overlay; attach rewrites each field it uses before adding
	 * the view.
	 */
	private static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

	public static Activity currentActivity;

	public static EGSDK.UserInfo currentUserInfo;

	public WelcomeOverlay() {
	}

	public static void show(Activity activity, EGSDK.UserInfo userInfo) {
		currentActivity = activity;
		currentUserInfo = userInfo;

		// Always shows the overlay as a toast-type window, after the delay in showDelayed.
		showDelayed(currentActivity, currentUserInfo, WindowManager.LayoutParams.TYPE_TOAST);
	}

	public static void showDelayed(Activity activity, EGSDK.UserInfo userInfo, int windowType) {
		Handler handler = new Handler(activity.getMainLooper());
		// The overlay appears 500 ms after this call, posted on the activity's main looper.
		handler.postDelayed(new WelcomeShowTask(activity, userInfo, windowType), 500);
	}

	public static void showWelcome(Context context, EGSDK.UserInfo userInfo, int windowType) {
		// Removes any earlier overlay first, so only one welcome window is attached at a time.
		if (instance != null) {
			instance.remove();
			instance = null;
		}

		instance = new WelcomeOverlay();
		instance.attach(context, windowType);

		String account;
		// The name is the account, else the third-party nickname, else the guest string. For
		// example, with a null account and nickname "Kim", the text is "Kim," followed by the
		// new-user or welcome-back string.
		if (userInfo.account != null) {
			account = userInfo.account;
		} else if (userInfo.thirdNickName != null) {
			account = userInfo.thirdNickName;
		} else {
			account = context.getString(context.getResources().getIdentifier("eg_string_user_guest", "string", context.getPackageName()));
		}
		account += ",";
		String welcome = userInfo.isnew ? context.getResources().getString(context.getResources().getIdentifier("eg_string_welcome_new", "string", context.getPackageName()))
				: context.getResources().getString(context.getResources().getIdentifier("eg_string_welcome_back", "string", context.getPackageName()));

		((TextView) instance.view.findViewById(context.getResources().getIdentifier("eg_user_welcome_text", "id", context.getPackageName()))).setText(account + welcome);

		View view = instance.view.findViewById(context.getResources().getIdentifier("eg_user_welcome", "id", context.getPackageName()));

		Animation anim = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("eg_user_welcome_in", "anim", context.getPackageName()));
		view.startAnimation(anim);
		instance.inAnimation = anim;

		Handler handler = new Handler(context.getMainLooper());
		// The fade-out starts 3000 ms after the fade-in; the task captures instance, which is the
		// overlay assigned above.
		handler.postDelayed(new WelcomeFadeOutTask(context, handler), 3000);
	}

	public static void dismiss() {
		if (instance != null) {
			instance.remove();
			instance = null;
		}
	}

	public View findChildView(int id) {
		return view.findViewById(id);
	}

	public void attach(Context context, int windowType) {
		// The window manager comes from the application context, and remove() uses this same
		// reference later.
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		layoutParams.type = windowType;
		layoutParams.format = PixelFormat.RGBA_8888;

		// The window never takes focus, and touches outside it pass to the windows behind.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(ResourceUtils.getLayoutId(context, "eg_user_welcome"), null);

		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		windowManager.addView(view, layoutParams);
	}

	final void remove() {
		// Both animations are cancelled before the view is removed; attach must have run first,
		// since windowManager and view are set there.
		if (inAnimation != null) {
			inAnimation.cancel();
		}
		if (outAnimation != null) {
			outAnimation.cancel();
		}
		windowManager.removeView(view);
	}

}
