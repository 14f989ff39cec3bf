/*
 * Continues an account login for BandingEGAccountFragment once the server answers, choosing a path
 * by status code and reading the account and password the fragment already holds in inputAccount
 * and inputPassword.
 */
package com.velberia.sdk.fragment;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;

class BandingEGAccountLoginCallback implements ResultCallback {

    BandingEGAccountLoginCallback(final BandingEGAccountFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResult(final int errorCode, final ApiResult apiResult) {
        if (errorCode == 0) {
            // The login type is recorded before loginOrBind runs, so it is already set during that
            // call.
            LoginManager.getInstance().setLoginType(LoginManager.TYPE_ACCOUNT_LOGIN);
            this.fragment.loginOrBind(this.fragment.inputAccount, this.fragment.inputPassword);
        }else if (errorCode == -4) {
            // Status -4 leaves the loading dialog showing, requests a device token and hands this
            // callback to BandingFetchTokenCallback.
            NetworkManager.getInstance().getTokenDevice(new BandingFetchTokenCallback(this));
        }else {
            DialogUtils.dismissLoading(this.fragment.activity);
            DialogUtils.showToastOnUi(this.fragment.activity, ErrorCodes.getErrorMessage(this.fragment.activity, errorCode));
        }
    }
    final BandingEGAccountFragment fragment;
}
