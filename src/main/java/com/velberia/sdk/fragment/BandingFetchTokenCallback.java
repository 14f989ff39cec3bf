/*
 * Handles the token step of binding an account. On code 0 it saves the token and asks
 * NetworkManager to bind the fragment's typed account, sending the MD5 of the typed password. The
 * bind result goes to the fragment's resultCallback. On any other code it closes the loading
 * dialog and shows the message mapped from the code.
 */
package com.velberia.sdk.fragment;

class BandingFetchTokenCallback implements com.velberia.sdk.callback.TokenCallback {
    final BandingEGAccountLoginCallback loginCallback;

    BandingFetchTokenCallback(BandingEGAccountLoginCallback bandingEGAccountLoginCallback) {
        this.loginCallback = bandingEGAccountLoginCallback;
    }

    @Override
    public void onTokenReceived(int errorCode, com.velberia.sdk.bean.TokenInfo resp) {
        if (errorCode == 0) {
            // The token is saved before bindAccount is issued.
            com.velberia.sdk.auth.TokenManager.getInstance().saveToken(resp, this.loginCallback.fragment.activity);
            com.velberia.utils.EgUtil.log(BandingEGAccountFragment.TAG, "uid = " + resp.getUid());
            // The result of the bind goes to the fragment's resultCallback, not to this class.
            com.velberia.sdk.auth.NetworkManager.getInstance().bindAccount(this.loginCallback.fragment.inputAccount, com.velberia.utils.EgUtil.md5(this.loginCallback.fragment.inputPassword), this.loginCallback.fragment.resultCallback);
            return;
        }
        // Loading is dismissed only on this failure path; on success it stays open while the bind
        // runs.
        com.velberia.utils.DialogUtils.dismissLoading(this.loginCallback.fragment.activity);
        com.velberia.utils.DialogUtils.showToastOnUi(this.loginCallback.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.loginCallback.fragment.activity, errorCode));
    }
}
