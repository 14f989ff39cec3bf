/*
 * Keeps a list of live activities in one shared instance so the whole app can be closed at once.
 * Activities add and remove themselves, and exitApp finishes each one.
 */
package com.velberia.sdk.activity;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {

	private List<Activity> activities = new LinkedList<Activity>();
	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		if (instance == null)
			instance = new BaseApplication();
		return instance;
	}

	// 在自定义的application中添加一个容器，所有的activity存放在这个容器中。
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Ends the whole process with status 0 right after the finish calls.
		System.exit(0); // 完全退出
	}
}
