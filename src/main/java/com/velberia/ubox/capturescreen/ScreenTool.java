package com.velberia.ubox.capturescreen;

import java.io.File;

/**
 * Device probes for the capture engine.
 */
public class ScreenTool {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sbin/su", "/vendor/bin/su", "/su/bin/su" };

	/** True when an su binary is present in one of the usual places. */
	public static boolean isRoot() {
		for (String path : SU_PATHS) {
			// Only existence is checked: any file at one of these paths counts as root, whether or
			// not it can run.
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
