/*
 * Handles the reply to the get-check-code request and dismisses loading in every case. On success
 * it starts a new Timer that runs FindPwdEmailCountdownTask after 60 ms and then every second. On
 * failure it clears countingDown, so verification is refused, and shows the error as a toast.
 */
package com.velberia.sdk.fragment;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;

import java.util.Timer;

class FindPwdEmailSendCodeCallback implements ResultCallback {
	final FindPwdEmailXSFragment fragment;

	FindPwdEmailSendCodeCallback(FindPwdEmailXSFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int resultCode, ApiResult result) {
		DialogUtils.dismissLoading(fragment.activity);
		if (resultCode == 0) {
			fragment.countdownTimer = new Timer();
			fragment.countdownTimer.schedule(new FindPwdEmailCountdownTask(this), 60, 1000);
		} else {
			fragment.countingDown = false;
			DialogUtils.showToastOnUi(fragment.activity, ErrorCodes.getErrorMessage(fragment.activity, resultCode));
		}
	}
}
