/*
 * Handles the user-info reply that TokenManager.loginWithAccount requests, through TokenManager's
 * shared loginCallback. On success it stores the uid and turns auto-login on, then sends device
 * logins through TokenManager.handleLoginResult and reports any other login type as done. Failures
 * are counted in TokenManager.loginRetryCount.
 */
package com.velberia.sdk.auth;

import android.app.Activity;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ErrorCodes;

class LoginResultListener implements EGSDK.LoginCallback 
{
  final TokenManager owner;
  
  LoginResultListener(TokenManager owner) 
  {
    this.owner = owner;
  }
  
  @Override
  public void onLoginResult(final int code, EGSDK.UserInfo userInfo) 
  {
    Activity activity = EGSDKImpl.getInstance().getActivity();
    if (activity != null) 
    {
      DialogUtils.dismissLoading(activity);
    }
    if (code == 0) {
      LoginManager.getInstance().setAutoLogin(true);
      owner.loginRetryCount = 1;
      // The token is read from SdkPrefs, where TokenResultHandler has TokenManager.saveToken store
      // it before asking for user info.
      userInfo.token = SdkPrefs.getTokenId(activity);
      SdkPrefs.saveLongUid(activity, userInfo.longUid);
      EgUtil.log("LoginMgr", "code = " + code + userInfo.accountBound + userInfo.uid);
      // Device logins are marked unbound and must pass the guest limit check. Every other login
      // type is marked bound and reported at once.
      if (LoginManager.getInstance().getLoginType() == LoginManager.TYPE_DEVICE_LOGIN) {
        userInfo.accountBound = false;
        owner.handleLoginResult(activity, code, userInfo);
      }
      else
      {
        userInfo.accountBound = true;
        LoginManager.getInstance().notifyLoginDone(code, userInfo);
      }
    }
    else if (code == -4) 
    {
      // Code -4 retries the login by type. The count starts at 1, so the first two -4 replies
      // retry and raise it to 2 and then 3. The third gives up: it turns auto-login off, reports
      // failure as code 2, shows the toast and resets the count.
      if (owner.loginRetryCount >= 3)
      {
        LoginManager.getInstance().setAutoLogin(false);
        LoginManager.getInstance().notifyLoginDone(2, null);
        DialogUtils.showToastOnUi(activity, ErrorCodes.getErrorMessage(activity, code));
        owner.loginRetryCount = 1;
        return;
      }
      if (owner.loginRetryCount > 0)
      {
        LoginManager.getInstance().loginByType(LoginManager.getInstance().loginCallback);
        owner.loginRetryCount++;
      }
    }
    else {
      // Code 2 reports failure at once on the first two hits; on the third the failure is reported
      // with a toast and the counter resets.
      if (code == 2)
      {
        if (owner.loginRetryCount >= 3)
        {
          LoginManager.getInstance().notifyLoginDone(2, null);
          DialogUtils.showToastOnUi(activity, ErrorCodes.getErrorMessage(activity, code));
          owner.loginRetryCount = 1;
          return;
        }
        if (owner.loginRetryCount > 0)
        {
          LoginManager.getInstance().notifyLoginDone(2, null);
          owner.loginRetryCount++;
        }
      }
      else
      {
        // Any other non-zero code turns auto-login off and reports failure as code 2 straight
        // away.
        LoginManager.getInstance().setAutoLogin(false);
        DialogUtils.showToastOnUi(activity, ErrorCodes.getErrorMessage(activity, code));
        LoginManager.getInstance().notifyLoginDone(2, null);
      }
    }
  }
}
