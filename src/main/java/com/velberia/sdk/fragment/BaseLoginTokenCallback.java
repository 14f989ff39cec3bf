/*
 * First step of a base fragment login, run when the token result arrives. It closes loading and,
 * on code 0, saves the token. Device logins continue through the fragment's loginWithToken with
 * the uid and token id. Other login types fetch user info with the fragment's loginCallback.
 */
package com.velberia.sdk.fragment;

class BaseLoginTokenCallback implements com.velberia.sdk.callback.TokenCallback {
    final BaseFragment fragment;

    BaseLoginTokenCallback(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onTokenReceived(int errorCode, com.velberia.sdk.bean.TokenInfo resp) {
        com.velberia.utils.EgUtil.log(BaseFragment.TAG, BaseFragment.TAG + "loginInUI:code=" + errorCode);
        com.velberia.utils.DialogUtils.dismissLoading(this.fragment.activity);
        if (errorCode == 0) {
            com.velberia.sdk.auth.TokenManager.getInstance().saveToken(resp, this.fragment.activity);
            if (com.velberia.sdk.auth.LoginManager.getInstance().getLoginType() == com.velberia.sdk.auth.LoginManager.TYPE_DEVICE_LOGIN) {
                this.fragment.loginWithToken(resp.getUid(), resp.getId());
                return;
            }
            // Loading is shown again because it was dismissed above before any branch ran.
            com.velberia.utils.DialogUtils.showDefaultLoading(this.fragment.activity);
            com.velberia.sdk.auth.NetworkManager.getInstance().getUserInfo(resp.getUid(), resp.getId(), this.fragment.loginCallback);
        } else if (errorCode == 2) {
            // Code 2 shows a fixed string resource instead of the message mapped from the code.
            com.velberia.utils.DialogUtils.showToastOnUi(this.fragment.activity, com.velberia.utils.ResourceUtils.getString(this.fragment.activity, "eg_new_error_get_fb_login_tips"));
        } else {
            com.velberia.utils.DialogUtils.showToastOnUi(this.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.fragment.activity, errorCode));
        }
    }
}
