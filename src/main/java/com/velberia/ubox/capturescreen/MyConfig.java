package com.velberia.ubox.capturescreen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Capture settings shared by CaptureScreen. The picture folder is kept in the app's preferences;
 * an empty one means the default folder on external storage.
 */
public class MyConfig {

	private static MyConfig instance;

	public String PicturePath = "";
	public String SavePicturePath = "";
	public String RootCommand = "";
	public boolean IsRoot = false;
	public int SDK_INT = 0;

	/**
	 * Not synchronised, so a first call made from two threads at once can build two instances.
	 */
	public static MyConfig GetInstance() {
		if (instance == null) {
			instance = new MyConfig();
		}
		return instance;
	}

	public void LoadSetting(Context context) {
		SharedPreferences sp = context.getSharedPreferences("capturescreen", Context.MODE_PRIVATE);
		// Only SavePicturePath is loaded. The other fields keep their initial values unless they
		// are assigned directly.
		SavePicturePath = sp.getString("SavePicturePath", "");
	}
}
