/*
 * Handles the Facebook login outcome by writing the access token onto the shared Fb object and
 * then calling its requestUserInfo. Success stores the token and error clears it, and both go on
 * to requestUserInfo; a cancel may instead restart the SDK login.
 */
package com.velberia.sdk.third.fbv4;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.utils.EgUtil;

class FbLoginCallback implements FacebookCallback<LoginResult> {
  final Fb fbManager;

  FbLoginCallback(Fb fbManager){
    this.fbManager = fbManager;
  }

  @Override
  public void onSuccess(LoginResult result){
    handleLoginResult(result);
  }

  public void handleLoginResult(LoginResult loginResult){
    fbManager.accessToken = loginResult.getAccessToken();
    EgUtil.log("Fb", "onSuccess token:" + fbManager.accessToken);
    fbManager.requestUserInfo();
  }

  @Override
  public void onError(FacebookException error) {
    EgUtil.log("Fb","onError:" + error.getLocalizedMessage());
    // The token is cleared before the follow-up call, so that call sees no token.
    fbManager.accessToken = null;
    fbManager.requestUserInfo();
  }

  @Override
  public void onCancel() {
    EgUtil.log("Fb","onCancel");
    // A cancel during auto-login with LOGIN pending turns auto-login off and reruns the SDK login
    // without requesting user info. Any other cancel goes on with the token already stored.
    if(fbManager.autoLogin && fbManager.pendingAction == Fb.PendingAction.LOGIN){
      LoginManager.getInstance().setAutoLogin(false);
      EGSDK.getInstance().login();
      return;
    }
    fbManager.requestUserInfo();
  }
}
