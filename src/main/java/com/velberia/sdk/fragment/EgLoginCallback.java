/*
 * Handles the user-info result of account login, reaching the fragment, account and password
 * through the EgLoginTokenCallback that made it. On success it stores the fragment's savedAccount
 * in AccountManager. It turns on auto-login with the account login type and marks the user bound
 * with the token id. It reports the result and then finishes the activity.
 */
package com.velberia.sdk.fragment;

/**
 * Final step of the EG login; code -4 retries, counted in the fragment's loginRetryCount.
 */
class EgLoginCallback implements com.velberia.sdk.api.EGSDK.LoginCallback {
    final EgLoginTokenCallback tokenCallback;
    final String token;

    EgLoginCallback(EgLoginTokenCallback tokenCallback, String token) {
        this.tokenCallback = tokenCallback;
        this.token = token;
    }

    @Override
    public void onLoginResult(int resultCode, com.velberia.sdk.api.EGSDK.UserInfo userInfo) {
        com.velberia.utils.DialogUtils.dismissLoading(this.tokenCallback.fragment.activity);
        if (resultCode == 0) {
            com.velberia.sdk.auth.AccountManager.getInstance().addAccount(this.tokenCallback.fragment.savedAccount);
            // savedAccount is cleared right after it is stored, so the pending entry is used once.
            this.tokenCallback.fragment.savedAccount = null;
            com.velberia.sdk.auth.LoginManager.getInstance().setAutoLogin(true);
            com.velberia.sdk.auth.LoginManager.getInstance().setLoginType(com.velberia.sdk.auth.LoginManager.TYPE_ACCOUNT_LOGIN);
            userInfo.accountBound = true;
            userInfo.token = this.token;
            // Here notifyLoginDone runs before finish(), the opposite order from
            // BaseLoginCallback.
            com.velberia.sdk.auth.LoginManager.getInstance().notifyLoginDone(resultCode, userInfo);
            this.tokenCallback.fragment.activity.finish();
        } else if (resultCode == -4) {
            // give up after the third attempt, otherwise retry
            if (this.tokenCallback.fragment.loginRetryCount >= 3) {
                // When giving up, auto-login is turned off, the message is shown, -4 is reported
                // with null user info, and the counter is set back to 1.
                com.velberia.sdk.auth.LoginManager.getInstance().setAutoLogin(false);
                com.velberia.utils.DialogUtils.showToastOnUi(this.tokenCallback.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.tokenCallback.fragment.activity, resultCode));
                com.velberia.sdk.auth.LoginManager.getInstance().notifyLoginDone(resultCode, null);
                this.tokenCallback.fragment.loginRetryCount = 1;
            } else if (this.tokenCallback.fragment.loginRetryCount > 0) {
                this.tokenCallback.fragment.loginOrBind(this.tokenCallback.account, this.tokenCallback.password);
                this.tokenCallback.fragment.loginRetryCount++;
            }
        } else {
            // Other codes only show the message: LoginManager is not notified and auto-login is
            // left as it is.
            com.velberia.utils.DialogUtils.showToastOnUi(this.tokenCallback.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.tokenCallback.fragment.activity, resultCode));
        }
    }
}
