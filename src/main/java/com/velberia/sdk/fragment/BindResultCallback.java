/*
 * Handles the result of the recharge order request made after a registration login. Code 0 goes on
 * to syncServerPriceAgreement on the registration fragment, reached through the login callback
 * chain. Any other code shows the mapped error message.
 */
package com.velberia.sdk.fragment;

class BindResultCallback implements com.velberia.sdk.auth.ResultCallback {
    final RegLoginCallback loginCallback;

    BindResultCallback(RegLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onResult(int resultCode, com.velberia.sdk.auth.ApiResult apiResult) {
        if (resultCode == 0) {
            this.loginCallback.regCallback.fragment.syncServerPriceAgreement();
        } else {
            com.velberia.utils.DialogUtils.showToastOnUi(this.loginCallback.regCallback.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.loginCallback.regCallback.fragment.activity, resultCode));
        }
    }
}
