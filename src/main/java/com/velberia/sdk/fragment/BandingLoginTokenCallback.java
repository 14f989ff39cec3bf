/*
 * Passes a token result unchanged to the fragment's onBindResult, along with the account and
 * password captured at construction, so the fragment decides what each code means.
 */
package com.velberia.sdk.fragment;

class BandingLoginTokenCallback implements com.velberia.sdk.callback.TokenCallback {
    final BandingEGAccountFragment fragment;
    final String mAccount;
    final String mPassword;

    BandingLoginTokenCallback(BandingEGAccountFragment fragment, String account, String password) {
        this.fragment = fragment;
        this.mAccount = account;
        this.mPassword = password;
    }

    @Override
    public void onTokenReceived(int errorCode, com.velberia.sdk.bean.TokenInfo resp) {
        this.fragment.onBindResult(this.mAccount, this.mPassword, errorCode, resp);
    }
}
