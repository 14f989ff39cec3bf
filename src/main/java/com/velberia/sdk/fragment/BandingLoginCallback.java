/*
 * Routes the user-info result of the binding login. On success it marks the user as bound,
 * attaches the token captured at construction and hands the account, password and user info to the
 * fragment's onLoginSuccess under the tag "bind".
 */
package com.velberia.sdk.fragment;

/**
 * Login step of account binding; code -4 retries, counted in the fragment's loginRetryCount, and other failures
 * report login code 2.
 */
class BandingLoginCallback implements com.velberia.sdk.api.EGSDK.LoginCallback {
    final BandingEGAccountFragment fragment;
    final String token;
    final String account;
    final String password;

    BandingLoginCallback(BandingEGAccountFragment fragment, String token, String account, String password) {
        this.fragment = fragment;
        this.token = token;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onLoginResult(int errorCode, com.velberia.sdk.api.EGSDK.UserInfo userInfo) {
        // Loading is dismissed first on every path, including a retry, which starts the flow over.
        com.velberia.utils.DialogUtils.dismissLoading(this.fragment.activity);
        if (errorCode == 0) {
            userInfo.accountBound = true;
            userInfo.token = this.token;
            this.fragment.onLoginSuccess("bind", this.account, this.password, errorCode, userInfo);
        } else if (errorCode == -4) {
            // give up after the third attempt, otherwise retry
            if (this.fragment.loginRetryCount >= 3) {
                // At 3 or more, login code 2 is reported with no user info, and the counter goes
                // back to 1, the value that lets the check below retry again.
                com.velberia.sdk.auth.LoginManager.getInstance().notifyLoginDone(2, null);
                this.fragment.loginRetryCount = 1;
                return;
            }
            // Only a positive counter retries. Starting at 1, a -4 at 1 and at 2 each rerun
            // loginOrBind with the same credentials and raise the counter. The third -4 arrives at
            // 3 and stops. At 0 or below, a -4 does nothing.
            if (this.fragment.loginRetryCount > 0) {
                this.fragment.loginOrBind(this.account, this.password);
                this.fragment.loginRetryCount++;
            }
        } else {
            // Any other nonzero code turns off auto-login, reports login code 2 and shows the
            // mapped message, with no retry.
            com.velberia.sdk.auth.LoginManager.getInstance().setAutoLogin(false);
            com.velberia.sdk.auth.LoginManager.getInstance().notifyLoginDone(2, null);
            com.velberia.utils.DialogUtils.showToastOnUi(this.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.fragment.activity, errorCode));
        }
    }
}
