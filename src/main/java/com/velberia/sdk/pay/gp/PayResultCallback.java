/*
 * Reports a Google payment's outcome; isAsyncRequest marks results from leftover-purchase
 * processing.
 */
package com.velberia.sdk.pay.gp;

public interface PayResultCallback {
	public static final int RESULT_OK = 0;
	public static final int RESULT_PENDING = 1;
	public static final int RESULT_ERROR = -1;

	public void onResult(int resultCode, boolean isAsyncRequest);
}
