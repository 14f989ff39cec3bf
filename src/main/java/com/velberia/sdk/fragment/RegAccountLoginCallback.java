package com.velberia.sdk.fragment;

/**
 * Final step of registration login; code -4 retries through the fragment, counted in loginRetryCount.
 */
class RegAccountLoginCallback implements com.velberia.sdk.api.EGSDK.LoginCallback {
    final RegTokenCallback tokenCallback;
    final String token;

    RegAccountLoginCallback(RegTokenCallback tokenCallback, String token) {
        this.tokenCallback = tokenCallback;
        this.token = token;
    }

    @Override
    public void onLoginResult(int resultCode, com.velberia.sdk.api.EGSDK.UserInfo userInfo) {
        com.velberia.utils.DialogUtils.dismissLoading(this.tokenCallback.fragment.activity);
        if (resultCode == 0) {
            userInfo.accountBound = true;
            userInfo.token = this.token;
            this.tokenCallback.fragment.onLoginSuccess("reg", this.tokenCallback.mAccount, this.tokenCallback.mPassword, resultCode, userInfo);
        } else if (resultCode == -4) {
            // retry the login, giving up after the third attempt
            // The counter is reset to 1 so that the next login attempt gets its retries again.
            if (this.tokenCallback.fragment.loginRetryCount >= 3) {
                com.velberia.sdk.auth.LoginManager.getInstance().setAutoLogin(false);
                com.velberia.utils.DialogUtils.showToastOnUi(this.tokenCallback.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.tokenCallback.fragment.activity, resultCode));
                this.tokenCallback.fragment.loginRetryCount = 1;
            } else if (this.tokenCallback.fragment.loginRetryCount > 0) {
                this.tokenCallback.fragment.loginOrBind(this.tokenCallback.mAccount, this.tokenCallback.mPassword);
                this.tokenCallback.fragment.loginRetryCount += 1;
            }
        } else {
            com.velberia.utils.DialogUtils.showToastOnUi(this.tokenCallback.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.tokenCallback.fragment.activity, resultCode));
        }
    }
}
