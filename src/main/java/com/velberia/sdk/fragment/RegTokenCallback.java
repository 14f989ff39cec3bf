/*
 * Handles the token result after registration. On success it sets the account login type, saves
 * the token and fetches user info with a RegAccountLoginCallback that holds this callback and the
 * token id. That callback later reads mAccount and mPassword. On failure it closes loading, turns
 * off auto-login and shows the mapped message.
 */
package com.velberia.sdk.fragment;

class RegTokenCallback implements com.velberia.sdk.callback.TokenCallback {
    final RegNewFragment fragment;
    final String mAccount;
    final String mPassword;

    RegTokenCallback(RegNewFragment fragment, String account, String password) {
        this.fragment = fragment;
        this.mAccount = account;
        this.mPassword = password;
    }

    @Override
    public void onTokenReceived(int resultCode, com.velberia.sdk.bean.TokenInfo tokenInfo) {
        if (resultCode == 0) {
            com.velberia.sdk.auth.LoginManager.getInstance().setLoginType(com.velberia.sdk.auth.LoginManager.TYPE_ACCOUNT_LOGIN);
            com.velberia.sdk.auth.TokenManager.getInstance().saveToken(tokenInfo, this.fragment.activity);
            String id = tokenInfo.getId();
            com.velberia.sdk.auth.NetworkManager.getInstance().getUserInfo(tokenInfo.getUid(), id, new RegAccountLoginCallback(this, id));
            return;
        }
        // Loading is closed only on failure here; on success RegAccountLoginCallback closes it.
        com.velberia.utils.DialogUtils.dismissLoading(this.fragment.activity);
        com.velberia.sdk.auth.LoginManager.getInstance().setAutoLogin(false);
        com.velberia.utils.DialogUtils.showToastOnUi(this.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.fragment.activity, resultCode));
    }
}
