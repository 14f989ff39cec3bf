package com.velberia.sdk.fragment;

/**
 * Login step of account binding; code -4 retries, counted in the fragment's loginType, and other failures
 * report login code 2.
 */
class BandingLoginCallback implements com.velberia.sdk.api.EGSDK.LoginCallback {
    final BandingEGAccountFragment fragment;
    final String mAccount;
    final String mPassword;
    final String mCountry;

    BandingLoginCallback(BandingEGAccountFragment bandingEGAccountFragment, String str, String str2, String str3) {
        this.fragment = bandingEGAccountFragment;
        this.mAccount = str;
        this.mPassword = str2;
        this.mCountry = str3;
    }

    @Override
    public void onLoginResult(int errorCode, com.velberia.sdk.api.EGSDK.UserInfo userInfo) {
        com.velberia.utils.DialogUtils.dismissLoading(this.fragment.activity);
        if (errorCode == 0) {
            userInfo.accountBound = true;
            // Here the token field is filled from mAccount, whatever that holds.
            userInfo.token = this.mAccount;
            this.fragment.onLoginSuccess("bind", this.mPassword, this.mCountry, errorCode, userInfo);
        } else if (errorCode == -4) {
            // give up after the third attempt, otherwise retry
            if (this.fragment.loginType >= 3) {
                com.velberia.sdk.auth.LoginManager.getInstance().notifyLoginDone(2, null);
                this.fragment.loginType = 1;
                return;
            }
            // A counter of 0 or less means no retry and no report for this -4.
            if (this.fragment.loginType > 0) {
                this.fragment.loginOrBind(this.mPassword, this.mCountry);
                BandingEGAccountFragment bandingEGAccountFragment = this.fragment;
                bandingEGAccountFragment.loginType++;
            }
        } else {
            com.velberia.sdk.auth.LoginManager.getInstance().setAutoLogin(false);
            com.velberia.sdk.auth.LoginManager.getInstance().notifyLoginDone(2, null);
            com.velberia.utils.DialogUtils.showToastOnUi(this.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.fragment.activity, errorCode));
        }
    }
}
