/*
 * Handles the user-info result after registering through a RegBandingEGAccountCallback. On success
 * it saves the new account, sets the first-run flag to "nofirst", turns on auto-login with login
 * type 0 and notifies LoginManager. It then branches on the stored third-pay setting.
 */
package com.velberia.sdk.fragment;

class RegLoginCallback implements com.velberia.sdk.api.EGSDK.LoginCallback {
    final RegBandingEGAccountCallback regCallback;

    RegLoginCallback(RegBandingEGAccountCallback regCallback) {
        this.regCallback = regCallback;
    }

    @Override
    public void onLoginResult(int resultCode, com.velberia.sdk.api.EGSDK.UserInfo userInfo) {
        com.velberia.utils.DialogUtils.dismissLoading(this.regCallback.fragment.activity);
        if (resultCode == 0) {
            // The entry holds the username, the MD5 of password then username, the MD5 of the
            // password alone, and "0". For user "bob" with password "pw", the second value is
            // md5("pwbob").
            com.velberia.sdk.auth.ConfigEntry account = new com.velberia.sdk.auth.ConfigEntry(this.regCallback.fragment.username, com.velberia.utils.EgUtil.md5(this.regCallback.fragment.password + this.regCallback.fragment.username), com.velberia.utils.EgUtil.md5(this.regCallback.fragment.password), "0");
            com.velberia.sdk.auth.AccountManager.getInstance().addAccount(account);
            com.velberia.sdk.auth.SdkPrefs.setFirstRunFlag(this.regCallback.fragment.activity, "nofirst");
            com.velberia.sdk.auth.LoginManager.getInstance().setAutoLogin(true);
            com.velberia.sdk.auth.LoginManager.getInstance().setLoginType(0);
            com.velberia.sdk.auth.LoginManager.getInstance().notifyLoginDone(resultCode, userInfo);
            String thirdPay = com.velberia.sdk.auth.SdkPrefs.getThirdPay(this.regCallback.fragment.activity);
            // "yes" moves to BandingSuccess, and "only" requests a recharge order whose result
            // reaches BindResultCallback. Any other value, null included, stops after the notify.
            if ("yes".equals(thirdPay)) {
                com.velberia.sdk.activity.NewMainDialogActivity.getInstance().handleAction("BandingSuccess");
            } else if ("only".equals(thirdPay)) {
                com.velberia.sdk.auth.NetworkManager.getInstance().requestRechargeOrder(new BindResultCallback(this));
            }
            return;
        }
        // A nonzero code only shows the mapped message; loading was already closed above.
        com.velberia.utils.DialogUtils.showToastOnUi(this.regCallback.fragment.activity, com.velberia.utils.ErrorCodes.getErrorMessage(this.regCallback.fragment.activity, resultCode));
    }
}
