/*
 * Sits between the login flows and the game's listener. It switches auto-login on for CODE_SUCCESS
 * and off for every other code, and logs a registration event for a successful login with a user.
 * Only if the game registered a listener does it fill in the nickname, show the welcome toast and
 * forward the same code and user.
 */
package com.velberia.sdk.api;

import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.third.fbv4.Fb;
import com.velberia.sdk.third.fbv4.FbAppEvents;
import com.velberia.sdk.third.fbv4.FbUserInfo;

/**
 * Internal login callback: updates auto-login and then passes the result on
 * to the host listener.
 */
class LoginResultHandler implements EGSDK.LoginCallback {
    final EGSDKImpl owner;

    LoginResultHandler(EGSDKImpl egSdkImpl) {
        this.owner = egSdkImpl;
    }

    @Override
    public void onLoginResult(int code, EGSDK.UserInfo userInfo) {
        if (code == EGSDK.CODE_SUCCESS) {
            LoginManager.getInstance().setAutoLogin(true);
            if (userInfo != null) {
                // after sucess
                FbAppEvents.logThirdPartyRegistration(userInfo);
            }
        } else if (code == EGSDK.CODE_USER_LOGOUT){
            LoginManager.getInstance().setAutoLogin(false);
        } else {
            LoginManager.getInstance().setAutoLogin(false);
        }
        if (owner.loginListener != null) {
            // For thirdAccountType "2" the nickname comes from FbUserInfo.userName, or is null
            // when Fb has no last user; showWelcome still prefers the account over it.
            if(userInfo != null && userInfo.thirdAccountType!=null && userInfo.thirdAccountType.contentEquals("2")){
                userInfo.thirdNickName = Fb.getInstance().mLastUser==null?null: FbUserInfo.userName;
            }
            owner.showWelcome(code, userInfo);
            owner.loginListener.onLoginResult(code, userInfo);
        }
    }
}
