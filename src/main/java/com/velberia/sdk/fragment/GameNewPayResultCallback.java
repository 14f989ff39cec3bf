/*
 * Final result of a point spend, with loading dismissed first. Success reports code 0 to
 * PayManager and finishes the activity; every failure shows its mapped message as a toast.
 */
package com.velberia.sdk.fragment;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;

class GameNewPayResultCallback implements ResultCallback {
	final GameNewPayInputPwdFragment fragment;

	GameNewPayResultCallback(GameNewPayInputPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int code, ApiResult other) {
		DialogUtils.dismissLoading(fragment.activity);
		if (code == 0) {
			PayManager.getInstance().notifyPayResult(code);
			this.fragment.activity.finish();
		} else {
			// Code 2007 increments the fragment's counter. Once the counter exceeds 2 (for example
			// going from 2 to 3), PayManager is told 2 and the activity finishes, but the toast is
			// still shown.
			if (code == 2007) {
				this.fragment.counter = this.fragment.counter + 1;
				if (this.fragment.counter > 2) {
					PayManager.getInstance().notifyPayResult(2);
					this.fragment.activity.finish();
				}
			}

			DialogUtils.showToastOnUi(this.fragment.activity, ErrorCodes.getErrorMessage(this.fragment.activity, code));
		}
	}
}
