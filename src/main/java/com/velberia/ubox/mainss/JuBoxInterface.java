package com.velberia.ubox.mainss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The game's screen-capture ("机巴") entry points, as MainActivity calls them.
 */
public interface JuBoxInterface {

	void onCreate(Activity activity, String logPath, boolean isWriteLog);

	void startMediaProject();

	/**
	 * Takes the outcome of the media projection permission request: the returned Intent and its
	 * result code.
	 */
	void setStartMediaProjectionResult(Intent result, int resultCode);

	boolean doScreenShot(String filename);

	String getImei(Context context);
}
