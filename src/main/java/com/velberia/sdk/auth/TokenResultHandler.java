/*
 * On status 0 the token is saved to SdkPrefs and the flow goes on to fetch user info; device
 * logins first pass the guest limit check. Status 2 shows the Facebook login tips text, and any
 * other status shows the error text for its code.
 */
package com.velberia.sdk.auth;

import android.app.Activity;

import com.velberia.sdk.bean.TokenInfo;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ErrorCodes;
import com.velberia.utils.ResourceUtils;

/**
 * Handles every token request made with TokenManager's shared tokenCallback.
 */
class TokenResultHandler implements com.velberia.sdk.callback.TokenCallback 
{
  final TokenManager owner;
  
  TokenResultHandler(TokenManager owner) 
  {
    this.owner = owner;
  }
  
  @Override
  public void onTokenReceived(int status, TokenInfo tokenInfo) 
  {
    Activity activity = com.velberia.sdk.api.EGSDKImpl.getInstance().getActivity();
    // The loading dialog is closed before the status is checked, so the spinner that
    // loginWithDevice shows closes on every outcome.
    DialogUtils.dismissLoading(activity);
    if (status == 0) 
    {
      owner.saveToken(tokenInfo, activity);
      EgUtil.log("LoginMgr", "uid = " + tokenInfo.getUid());
      if (LoginManager.getInstance().getLoginType() == LoginManager.TYPE_DEVICE_LOGIN) {
        owner.handleAccountLogin(activity, tokenInfo.getUid(), tokenInfo.getId());
      } else {
        owner.loginWithAccount(tokenInfo.getUid(), tokenInfo.getId());
      }
    }
    else if (status == 2) 
    {
      DialogUtils.showToastOnUi(activity, ResourceUtils.getString(activity, "eg_new_error_get_fb_login_tips"));
    }
    else 
    {
      DialogUtils.showToastOnUi(activity, ErrorCodes.getErrorMessage(activity, status));
    }
  }
}
