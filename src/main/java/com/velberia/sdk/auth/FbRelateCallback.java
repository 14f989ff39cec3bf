/*
 * Receives the Facebook login result for an account bind: a non-zero code, missing user info or an
 * empty business token is reported as code 2 with no result, and a success records the user info
 * on TokenManager before asking NetworkManager to bind the business token and user name.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.third.fbv4.Fb;
import com.velberia.sdk.third.fbv4.FbUserInfo;
import com.velberia.utils.EgUtil;

class FbRelateCallback implements Fb.LoginCallback {
    final NetworkManager owner;
    final ResultCallback callback;

    FbRelateCallback(NetworkManager owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onLoginResult(FbUserInfo userInfo, int code) {
        EgUtil.log(NetworkManager.TAG, "loginFb result:" + code);
        // The token and user name are read statically from FbUserInfo rather than from userInfo.
        if (code != 0 || userInfo == null
                || FbUserInfo.getBusinessToken() == null
                || FbUserInfo.getBusinessToken().length() <= 0) {
            callback.onResult(2, null);
        } else {
            String fbToken = FbUserInfo.getBusinessToken();
            // The Facebook user info is kept on TokenManager before the bind request starts.
            TokenManager.getInstance().fbUserInfo = userInfo;
            this.owner.bindFacebook(fbToken, FbUserInfo.userName, callback);
        }
    }
}
