/*
 * Retries the Facebook login with the publish_actions permission, reaching the activity through
 * the MeRequestCallback that created it. That callback posts it to the UI thread when an
 * auto-login finds no user.
 */
package com.velberia.sdk.third.fbv4;

import com.facebook.login.LoginManager;
import com.velberia.utils.EgUtil;

import java.util.Arrays;

class RetryLoginRunnable implements Runnable {

  final MeRequestCallback requestCallback;

  RetryLoginRunnable(MeRequestCallback requestCallback){
    this.requestCallback = requestCallback;
  }

  @Override
  public void run() {
    EgUtil.log("Fb","1. getToken by logInWithPublishPermissions");
    LoginManager.getInstance().logInWithPublishPermissions(requestCallback.fbManager.activity, Arrays.asList("publish_actions"));
  }

}
