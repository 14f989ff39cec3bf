/*
 * Handles the token result of account login. On success it sets the account login type, saves the
 * token and fetches user info with an EgLoginCallback that holds the token id. Loading stays open
 * until that callback closes it. On failure it closes loading; code 2 shows a fixed failure
 * string, and other codes turn off auto-login and show the mapped message.
 */
package com.velberia.sdk.fragment;

class EgLoginTokenCallback implements com.velberia.sdk.callback.TokenCallback {
    final EGNewLoginFragment fragment;
    final String account;
    final String password;

    EgLoginTokenCallback(EGNewLoginFragment fragment, String account, String password) {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onTokenReceived(int errorCode, com.velberia.sdk.bean.TokenInfo token) {
        if (errorCode == 0) {
            com.velberia.sdk.auth.LoginManager.getInstance().setLoginType(com.velberia.sdk.auth.LoginManager.TYPE_ACCOUNT_LOGIN);
            com.velberia.sdk.auth.TokenManager.getInstance().saveToken(token, this.fragment.activity);
            // The token id is read once and used both for the request and as the token the final
            // callback puts on the user info.
            String id = token.getId();
            com.velberia.sdk.auth.NetworkManager.getInstance().getUserInfo(token.getUid(), id, new EgLoginCallback(this, id));
            return;
        }
        if (errorCode == 2) {
            com.velberia.utils.DialogUtils.dismissLoading(this.fragment.activity);
            com.velberia.utils.DialogUtils.showToastOnUi(this.fragment.activity, com.velberia.utils.ResourceUtils.getString(this.fragment.activity, "fb_txt_login_fail"));
        } else {
            com.velberia.utils.DialogUtils.dismissLoading(this.fragment.activity);
            com.velberia.sdk.auth.LoginManager.getInstance().setAutoLogin(false);
            com.velberia.sdk.auth.ConfigEntry current = com.velberia.sdk.auth.AccountManager.getInstance().getCurrent();
            // On 1002 the current stored account is cleared only if its key matches savedAccount's
            // key. The password field is then emptied on the UI thread.
            if (errorCode == 1002) {
                // current may be null and is checked, but savedAccount is read directly, so this
                // branch relies on it being set.
                if (current != null && this.fragment.savedAccount.key.equals(current.key)) {
                    com.velberia.sdk.auth.AccountManager.getInstance().clearCurrent();
                }
                this.fragment.activity.runOnUiThread(new ClearInputRunnable(this));
            }
            com.velberia.utils.DialogUtils.showToastOnUi(this.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.fragment.activity, errorCode));
        }
    }
}
