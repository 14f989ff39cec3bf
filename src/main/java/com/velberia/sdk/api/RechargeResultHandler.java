/*
 * Receives the pay-price request's result for EGSDKImpl: code 0 continues to handlePayRecharge
 * with the choice captured at creation, and any other code shows the ErrorCodes message for it as
 * a toast on the owner's activity.
 */
package com.velberia.sdk.api;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;

class RechargeResultHandler implements ResultCallback {
    final EGSDKImpl owner;
     final String payChoice;

    RechargeResultHandler(EGSDKImpl owner, String choice) {
        this.owner = owner;
        this.payChoice = choice;
    }

    @Override
    public void onResult(int code, ApiResult apiResult) {
        if (code == 0) {
            owner.handlePayRecharge(payChoice);
        } else {
            DialogUtils.showToastOnUi(owner.getActivity(), ErrorCodes.getErrorMessage(owner.getActivity(), code));
        }
    }

}
