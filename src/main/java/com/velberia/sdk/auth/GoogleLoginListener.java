/*
 * Receives the Google sign-in result: a non-zero code, missing user info or empty id is reported
 * as code 2 with no token, otherwise the id, id token and display name go to
 * NetworkManager.getTokenByGp with the same callback.
 */
package com.velberia.sdk.auth;

import android.util.Log;

import com.velberia.sdk.callback.TokenCallback;
import com.velberia.sdk.third.fbv4.GoogleLoginCallback;
import com.velberia.sdk.third.fbv4.GoogleUserInfo;

class GoogleLoginListener implements GoogleLoginCallback {
    final NetworkManager owner;
    final TokenCallback callback;

    GoogleLoginListener(NetworkManager owner, TokenCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onLoginResult(GoogleUserInfo userInfo, int code) {
        if (code != 0 || userInfo == null
                || GoogleUserInfo.getId() == null
                || GoogleUserInfo.getId().length() <= 0) {
            callback.onTokenReceived(2, null);
        } else {
            String googleUserId = GoogleUserInfo.getId();
            String idToken =  GoogleUserInfo.getIdToken();
            // Logs through android.util.Log directly, unlike the EgUtil.log calls in the other
            // files.
            Log.i(NetworkManager.TAG, "uid = "+googleUserId);
            this.owner.getTokenByGp(googleUserId, idToken, GoogleUserInfo.displayName, callback);
        }
    }
}
