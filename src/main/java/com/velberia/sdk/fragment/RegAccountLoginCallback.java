package com.velberia.sdk.fragment;

/**
 * Final step of registration login; code -4 retries through the fragment, counted in mCurrentTab.
 */
class RegAccountLoginCallback implements com.velberia.sdk.api.EGSDK.LoginCallback {
    final RegTokenCallback tokenCallback;
    final String token;

    RegAccountLoginCallback(RegTokenCallback regTokenCallback, String token) {
        this.tokenCallback = regTokenCallback;
        this.token = token;
    }

    @Override
    public void onLoginResult(int resultCode, com.velberia.sdk.api.EGSDK.UserInfo userInfo) {
        com.velberia.utils.EgUtil.dismissLoading(this.tokenCallback.fragment.mContext);
        if (resultCode == 0) {
            userInfo.accountBound = true;
            userInfo.token = this.token;
            this.tokenCallback.fragment.onLoginSuccess("reg", this.tokenCallback.mAccount, this.tokenCallback.mPassword, resultCode, userInfo);
        } else if (resultCode == -4) {
            // retry the login, giving up after the third attempt
            if (this.tokenCallback.fragment.mCurrentTab > 0) {
                this.tokenCallback.fragment.loginOrBind(this.tokenCallback.mAccount, this.tokenCallback.mPassword);
                RegNewFragment registrationFragment = this.tokenCallback.fragment;
                registrationFragment.mCurrentTab += 1;
            }
            // The counter is reset to 1 so that the next login attempt gets its retries again.
            if (this.tokenCallback.fragment.mCurrentTab >= 3) {
                com.velberia.sdk.auth.LoginManager2.getInstance().setAutoLogin(false);
                com.velberia.utils.EgUtil.showToastOnUi3(this.tokenCallback.fragment.mContext, com.velberia.utils.ErrorCodes.getErrorMessage(this.tokenCallback.fragment.mContext, resultCode));
                this.tokenCallback.fragment.mCurrentTab = 1;
            }
        } else {
            com.velberia.utils.EgUtil.showToastOnUi3(this.tokenCallback.fragment.mContext, com.velberia.utils.ErrorCodes.getErrorMessage(this.tokenCallback.fragment.mContext, resultCode));
        }
    }
}
