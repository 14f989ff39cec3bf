/*
 * Receives the Google sign-in result for an account bind: a failure is reported as code 2 with no
 * result, otherwise the Google id, id token and display name are passed to
 * NetworkManager.bindGoogle with the same callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.third.fbv4.GoogleLoginCallback;
import com.velberia.sdk.third.fbv4.GoogleUserInfo;
import com.velberia.utils.EgUtil;

class GoogleRelateListener implements GoogleLoginCallback {
    final NetworkManager owner;
    final ResultCallback callback;

    GoogleRelateListener(NetworkManager owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onLoginResult(GoogleUserInfo userInfo, int code) {
        // An empty or missing id counts as failure even when code is 0.
        if (code != 0 || userInfo == null
                || GoogleUserInfo.getId() == null
                || GoogleUserInfo.getId().length() <= 0) {
                callback.onResult(2, null);
        } else {
            String googleUserId = GoogleUserInfo.getId();
            String idToken = GoogleUserInfo.getIdToken();
            EgUtil.log(NetworkManager.TAG, "uid = " + googleUserId);
            this.owner.bindGoogle(googleUserId, idToken, GoogleUserInfo.displayName, callback);
        }
    }
}
