/*
 * Closes the loading dialog that TokenManager.login opened, then acts on the status. Status 0
 * passes the relation type to TokenManager.handleAction, 1004 falls back to
 * TokenManager.loginWithDevice, and any other status shows the error text for that code.
 */
package com.velberia.sdk.auth;

import android.app.Activity;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.callback.RelateTypeCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;

/**
 * Receives the device relation lookup started by TokenManager.login and turns its status into the
 * next step.
 */
class LoginResultHandler implements RelateTypeCallback 
{
  final TokenManager owner;
  final Activity activity;
  final EGSDK.LoginCallback callback;
  
  LoginResultHandler(TokenManager owner, Activity activity, EGSDK.LoginCallback callback) 
  {
    this.owner = owner;
    this.activity = activity;
    this.callback = callback;
  }
  
  @Override
  public void onResult(int status, final int type) 
  {
    DialogUtils.dismissLoading(activity);
    if (status == 0) 
    {
      owner.handleAction(type, callback);
    }
    else if (status == 1004) 
    {
      owner.loginWithDevice();
    }
    else 
    {
      DialogUtils.showToastOnUi(activity, ErrorCodes.getErrorMessage(activity, status));
    }
  }
}
