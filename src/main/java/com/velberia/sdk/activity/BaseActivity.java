/*
 * Base activity that adds itself to the shared BaseApplication list on create. On destroy it
 * releases DialogUtils state and removes itself, so exitApp finishes only activities still alive.
 */
package com.velberia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velberia.utils.DialogUtils;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将当前activity放入application的activities容器中
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		DialogUtils.release();
		BaseApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
