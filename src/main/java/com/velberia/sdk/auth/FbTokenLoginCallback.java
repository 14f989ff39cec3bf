/*
 * Receives the Facebook login result for signing in: a non-zero code, missing user info or an
 * empty business token is reported as code 2 with no token, otherwise the business token and user
 * name go to NetworkManager.getTokenByFb with the same callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.callback.TokenCallback;
import com.velberia.sdk.third.fbv4.Fb;
import com.velberia.sdk.third.fbv4.FbUserInfo;
import com.velberia.utils.EgUtil;

class FbTokenLoginCallback implements Fb.LoginCallback {
    final NetworkManager owner;
    final TokenCallback callback;

    FbTokenLoginCallback(NetworkManager owner, TokenCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onLoginResult(FbUserInfo userInfo, int code) {
        EgUtil.log(NetworkManager.TAG, "loginFb result:" + code);
        if (code != 0 || userInfo == null
                || FbUserInfo.getBusinessToken() == null
                || FbUserInfo.getBusinessToken().length() <= 0) {
            callback.onTokenReceived(2, null);
        } else {
            String token = FbUserInfo.getBusinessToken();
            this.owner.getTokenByFb(token, FbUserInfo.userName, callback);
        }
    }
}
