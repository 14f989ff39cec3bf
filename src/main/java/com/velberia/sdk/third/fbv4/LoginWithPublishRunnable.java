/*
 * Starts a Facebook login that requests the publish_actions permission, using the activity held on
 * the Fb object.
 */
package com.velberia.sdk.third.fbv4;

import com.facebook.login.LoginManager;
import com.velberia.utils.EgUtil;

import java.util.Arrays;

class LoginWithPublishRunnable implements Runnable {

  final Fb fbManager;

  LoginWithPublishRunnable(Fb fbManager){
    this.fbManager = fbManager;
  }

  @Override
  public void run() {
    EgUtil.log("Fb","1. getToken by logInWithPublishPermissions");
    LoginManager.getInstance().logInWithPublishPermissions(fbManager.activity, Arrays.asList("publish_actions"));
  }
}
