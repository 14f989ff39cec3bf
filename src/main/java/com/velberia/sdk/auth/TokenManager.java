/*
 * Holds the signed-in token and drives the login flow. login shows a spinner and asks
 * NetworkManager for the device's relation type, and LoginResultHandler then calls handleAction or
 * loginWithDevice. Token requests report to the shared tokenCallback, which saves the token and,
 * for device logins, goes through handleAccountLogin before loginWithAccount fetches user info
 * into loginCallback. Guest logins are counted in SdkPrefs, and once the count passes the stored
 * bind times the bind tips are shown instead of finishing the login.
 */
package com.velberia.sdk.auth;

import android.app.Activity;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.bean.TokenInfo;
import com.velberia.sdk.callback.TokenCallback;
import com.velberia.sdk.third.fbv4.FbUserInfo;
import com.velberia.sdk.third.fbv4.GoogleUserInfo;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;

public class TokenManager
{
  private static final String TAG = "LoginMgr";

  public FbUserInfo     fbUserInfo = null;
  public GoogleUserInfo googleUserInfo = null;
  public TokenInfo tokenInfo = null;

  private static TokenManager instance;

  public static TokenManager getInstance()
  {
    if (instance == null)
    {
      instance = new TokenManager();
    }
    return instance;
  }

  /**
   * Shared with LoginResultListener, which counts repeated -4 and 2 failures against it and resets
   * it to 1.
   */
  int loginRetryCount = 1;
  public boolean loggedIn = false;
  public boolean accountBound = false;

  public void login(final EGSDK.LoginCallback callback)
  {
    Activity activity = EGSDKImpl.getInstance().getActivity();
    DialogUtils.showDefaultLoading(activity);
    NetworkManager.getInstance().getRelateTypeByDeviceId(activity,
            new LoginResultHandler(this, activity, callback));
  }

  void handleLoginResult(Activity activity, int loginType, EGSDK.UserInfo userInfo)
  {
    // Once the guest limit is passed, the bind tips are shown and the login is not reported.
    // Otherwise the login is reported and the count goes up by one, so the count rises only on
    // reported guest logins.
    if (isLimitReached(activity))
    {
      accountBound = true;
      LoginManager.getInstance().startBindTips();
    }
    else
    {
      LoginManager.getInstance().notifyLoginDone(loginType, userInfo);
      incrementLoginCount(activity);
    }
  }

  void handleAccountLogin(Activity activity, String uid, String token)
  {
    if (isLimitReached(activity))
    {
      this.accountBound = false;
      LoginManager.getInstance().startBindTips();
    }
    else
    {
      loginWithAccount(uid, token);
    }
  }

  // True once the guest login count exceeds the allowed number of logins before binding
  public boolean isLimitReached(Activity activity)
  {
    // getBindTimes is parsed with Integer.valueOf, so a non-numeric value throws
    // NumberFormatException. Example: with bind times "3", counts 0 to 3 pass and a count of 4
    // reaches the limit.
    return SdkPrefs.getGuestLoginCount(activity) > Integer.valueOf(SdkPrefs.getBindTimes(activity));
  }

  public void incrementLoginCount(Activity activity)
  {
    SdkPrefs.saveGuestLoginCount(activity, SdkPrefs.getGuestLoginCount(activity) + 1);
  }

  final void loginWithDevice()
  {
    LoginManager.getInstance().setLoginType(LoginManager.TYPE_DEVICE_LOGIN);
    DialogUtils.showDefaultLoading(EGSDKImpl.getInstance().getActivity());
    NetworkManager.getInstance().getTokenDevice(tokenCallback);
  }

  /**
   * LoginManager.TYPE_DEVICE_LOGIN and any unlisted type only set the login type and start nothing, so the callback
   * is never called.
   */
  public void handleAction(int type, EGSDK.LoginCallback callback)
  {
    LoginManager.getInstance().setLoginType(type);
    if (type == LoginManager.TYPE_ACCOUNT_LOGIN)
    {
      LoginManager.getInstance().login(callback);
    }
    else if (type == LoginManager.TYPE_FACEBOOK_LOGIN)
    {
      loginWithFacebook();
    }
    else if (type == LoginManager.TYPE_GOOGLE_LOGIN)
    {
      loginWithGoogle();
    }
  }

  private void loginWithGoogle()
  {
    NetworkManager.getInstance().getTokenByGoogle(tokenCallback);
  }

  public void loginWithFacebook()
  {
    NetworkManager.getInstance().loginWithFacebookToken(tokenCallback);
  }

  public String getDeviceId()
  {
    String id = EgUtil.getAdvertiseId(EGSDKImpl.getInstance().getActivity());
    // An advertising id that contains the text CannotGetDeviceId counts as no id, so callers such
    // as NetworkManager.addDeviceId get null.
    if (id != null && !id.contains("CannotGetDeviceId"))
    {
      return id;
    }
    return null;
  }

  public void saveToken(final TokenInfo tokenInfo, Activity activity)
  {
    SdkPrefs.saveTokenId(activity, tokenInfo.getId());
    SdkPrefs.saveTokenExpireTime(activity, String.valueOf(tokenInfo.getExpireTime()));
    SdkPrefs.saveLongUid(activity, tokenInfo.getUid());
  }

  /**
   * Each callback is created once per TokenManager and shared by every request of its kind.
   */
  private TokenCallback tokenCallback = new TokenResultHandler(this);

  public void loginWithAccount(String account, String token)
  {
    Activity activity = EGSDKImpl.getInstance().getActivity();
    if (activity != null)
    {
      DialogUtils.showDefaultLoading(activity);
    }
    NetworkManager.getInstance().getUserInfo(account, token, loginCallback);
  }

  private EGSDK.LoginCallback loginCallback = new LoginResultListener(this);

  public void associateAccount(EGSDK.LoginCallback callback)
  {
    getInstance().loggedIn = true;
    LoginManager.getInstance().loginRelated(callback);
  }

  public void resetLogin(EGSDK.LoginCallback callback)
  {
    // The logged-out flag is set and auto-login turned off before the logout task starts. The
    // cancel is then reported to the callback without waiting for that task.
    LoginManager.getInstance().setLoggedOut(true);
    LoginManager.getInstance().setAutoLogin(false);
    NetworkManager.getInstance().logout();
    LoginManager.getInstance().notifyLoginCancelled(callback);
  }

  public String getSavedAndroidId()
  {
    final Activity activity = EGSDKImpl.getInstance().getActivity();
    String id = SdkPrefs.getAndroidId(activity);
    // With no stored Android id, a lookup starts with a callback that ignores its result, and this
    // call still returns the empty or null value it read.
    if ("".equals(id) || id == null)
    {
      NetworkManager.getInstance().getAndroidId(activity, new EmptyCallback(this));
    }
    return id;
  }

  public void resetDevice()
  {
    NetworkManager.getInstance().resetDevice();
  }
}
