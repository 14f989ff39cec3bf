/*
 * Finishes the device token step that LoginRelateGoogleLoginCallback starts on status -4, reaching
 * LoginRelateFragment through that callback's fragment field.
 */
package com.velberia.sdk.fragment;

import com.velberia.sdk.bean.TokenInfo;
import com.velberia.sdk.callback.TokenCallback;
import com.velberia.sdk.auth.TokenManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ErrorCodes;

class LoginRelateGoogleTokenCallback implements TokenCallback {

    LoginRelateGoogleTokenCallback(final LoginRelateGoogleLoginCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onTokenReceived(final int status, final TokenInfo tokenInfo) {
        if (status == 0) {
            // The token is saved before loginGooglePlay runs, so the repeated Google login starts
            // with it already stored; on failure only a toast is shown and loginGooglePlay is not
            // called.
            TokenManager.getInstance().saveToken(tokenInfo, this.callback.fragment.activity);
            EgUtil.log(LoginRelateFragment.logTag, "uid = " + tokenInfo.getUid());
            this.callback.fragment.loginGooglePlay();
        }else {
            DialogUtils.showToastOnUi(this.callback.fragment.activity, ErrorCodes.getErrorMessage(this.callback.fragment.activity, status));
        }
    }
    final LoginRelateGoogleLoginCallback callback;
}
