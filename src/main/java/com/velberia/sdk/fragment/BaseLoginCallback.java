/*
 * Finishes a base fragment login once user info arrives. On success it turns on auto-login and
 * sets accountBound from the login type. Device login is the only type marked unbound, and it also
 * raises the stored login count. Google logins are signed out of the Google helper. The stored
 * token id and long uid are then written. Code -4 turns off auto-login and calls EGSDKImpl login
 * again. Any other failure only turns off auto-login and shows a message.
 */
package com.velberia.sdk.fragment;

class BaseLoginCallback implements com.velberia.sdk.api.EGSDK.LoginCallback {
    final BaseFragment fragment;

    BaseLoginCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginResult(int resultCode, com.velberia.sdk.api.EGSDK.UserInfo userInfo) {
        com.velberia.utils.DialogUtils.dismissLoading(this.fragment.activity);
        if (resultCode == 0) {
            com.velberia.sdk.auth.LoginManager.getInstance().setAutoLogin(true);
            if (com.velberia.sdk.auth.LoginManager.getInstance().getLoginType() == com.velberia.sdk.auth.LoginManager.TYPE_DEVICE_LOGIN) {
                userInfo.accountBound = false;
                com.velberia.sdk.auth.TokenManager.getInstance().incrementLoginCount(this.fragment.activity);
            } else {
                userInfo.accountBound = true;
            }
            if (com.velberia.sdk.auth.LoginManager.getInstance().getLoginType() == com.velberia.sdk.auth.LoginManager.TYPE_GOOGLE_LOGIN) {
                com.velberia.sdk.third.fbv4.GoogleSignInHelper.getInstance().signOut();
            }
            // The token comes from SdkPrefs, not from the result, so it must have been saved
            // before this callback runs.
            userInfo.token = com.velberia.sdk.auth.SdkPrefs.getTokenId(this.fragment.activity);
            com.velberia.sdk.auth.SdkPrefs.saveLongUid(this.fragment.activity, userInfo.longUid);
            com.velberia.utils.EgUtil.log(BaseFragment.TAG, "relate = " + userInfo.accountBound + userInfo.longUid);
            com.velberia.utils.EgUtil.log(BaseFragment.TAG, "code = " + resultCode + userInfo.accountBound + userInfo.uid);
            // The activity is finished before notifyLoginDone, so listeners hear the result while
            // the dialog is already closing.
            this.fragment.activity.finish();
            com.velberia.sdk.auth.LoginManager.getInstance().notifyLoginDone(resultCode, userInfo);
        } else if (resultCode == -4) {
            com.velberia.sdk.auth.LoginManager.getInstance().setAutoLogin(false);
            // There is no retry counter here, unlike the account callbacks: every -4 starts login
            // again.
            com.velberia.sdk.api.EGSDKImpl.getInstance().login();
            // The toast is skipped once the fragment is detached, because the message lookup uses
            // getActivity(), which is then null.
            if (this.fragment.getActivity() != null) {
                com.velberia.utils.DialogUtils.showToastOnUi(this.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.fragment.getActivity(), resultCode));
            }
        } else {
            com.velberia.sdk.auth.LoginManager.getInstance().setAutoLogin(false);
            if (this.fragment.getActivity() != null) {
                com.velberia.utils.DialogUtils.showToastOnUi(this.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.fragment.getActivity(), resultCode));
            }
        }
    }
}
