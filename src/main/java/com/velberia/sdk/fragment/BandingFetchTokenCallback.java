package com.velberia.sdk.fragment;

/**
 * On receiving a token, saves it and then binds the fragment's account, passing the md5 of the
 * password.
 */
class BandingFetchTokenCallback implements com.velberia.sdk.callback.TokenCallback {
    final BandingEGAccountLoginCallback loginCallback;

    BandingFetchTokenCallback(BandingEGAccountLoginCallback bandingEGAccountLoginCallback) {
        this.loginCallback = bandingEGAccountLoginCallback;
    }

    @Override
    public void onTokenReceived(int errorCode, com.velberia.sdk.bean.TokenInfo resp) {
        if (errorCode == 0) {
            // The token has to be saved before bindAccount, which runs under the new session.
            com.velberia.sdk.auth.LoginManager3.getInstance().saveToken(resp, this.loginCallback.fragment.mContext);
            com.velberia.utils.CommonUtil.log(BandingEGAccountFragment.TAG, "uid = " + resp.getUid());
            // The result of the bind goes to the fragment's mCallback, not to this class.
            com.velberia.sdk.auth.NetworkManager.getInstance().bindAccount(this.loginCallback.fragment.mAccount, com.velberia.utils.CommonUtil.md5(this.loginCallback.fragment.mPassword), this.loginCallback.fragment.mCallback);
            return;
        }
        com.velberia.utils.EgUtil.showToastOnUi3(this.loginCallback.fragment.mContext, com.velberia.utils.ErrorCodes.getErrorMessage(this.loginCallback.fragment.mContext, errorCode));
    }
}
