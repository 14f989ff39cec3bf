package com.velberia.ubox.mainss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.velberia.ubox.capturescreen.CaptureScreen;

/**
 * Hands the capture calls to the CaptureScreen singleton; the IMEI comes from the TelephonyManager.
 */
public class JuBoxInterfaceImpl implements JuBoxInterface {

	@Override
	public void onCreate(Activity activity, String logPath, boolean isWriteLog) {
		CaptureScreen.GetInstance().onCreate(activity, logPath, isWriteLog);
	}

	@Override
	public void startMediaProject() {
		CaptureScreen.GetInstance().startMediaProject();
	}

	@Override
	public void setStartMediaProjectionResult(Intent result, int resultCode) {
		CaptureScreen.GetInstance().setStartMediaProjectionResult(result, resultCode);
	}

	@Override
	public boolean doScreenShot(String filename) {
		return CaptureScreen.GetInstance().DoScreenShot(filename);
	}

	@Override
	public String getImei(Context context) {
		// TelephonyManager.getDeviceId throws SecurityException when READ_PHONE_STATE has not been
		// granted.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// A null id becomes an empty string, so callers never get null back from here.
		return imei != null ? imei : "";
	}
}
