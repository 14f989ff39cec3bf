/*
 * Handles the result of a Google sign-in step for LoginRelateFragment, either continuing to a
 * server token request, fetching a device token first, or showing a toast.
 */
package com.velberia.sdk.fragment;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.sdk.third.fbv4.GoogleUserInfo;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;
import com.velberia.utils.ResourceUtils;

class LoginRelateGoogleLoginCallback implements ResultCallback {

    LoginRelateGoogleLoginCallback(final LoginRelateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResult(final int status, final ApiResult result) {
        if (status == 0) {
            LoginManager.getInstance().setLoginType(LoginManager.TYPE_GOOGLE_LOGIN);
            DialogUtils.showDefaultLoading(this.fragment.activity);
            // On success the login type is set and a loading dialog shown before the request; the
            // id, id token and display name are read from GoogleUserInfo at this moment, and the
            // answer goes to the fragment's accountListener.
            NetworkManager.getInstance().getTokenByGp(GoogleUserInfo.getId(), GoogleUserInfo.getIdToken(), GoogleUserInfo.displayName, this.fragment.accountListener);
        }else if (status == -4) {
            NetworkManager.getInstance().getTokenDevice(new LoginRelateGoogleTokenCallback(this));
        }else if (status == 2) {
            // Status 2 reuses the "fb_txt_login_fail" string; every other status apart from 0 and
            // -4 uses the error-code table.
            DialogUtils.showToastOnUi(this.fragment.activity, ResourceUtils.getString(this.fragment.activity, "fb_txt_login_fail"));
        }else {
            DialogUtils.showToastOnUi(this.fragment.activity, ErrorCodes.getErrorMessage(this.fragment.activity, status));
        }
    }
    final LoginRelateFragment fragment;
}
