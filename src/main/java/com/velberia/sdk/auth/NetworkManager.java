/*
 * Gives the SDK one entry point for its server calls. Most public methods log under TAG and pass
 * TaskExecutor a Runnable task built from this instance and the caller's arguments; the task makes
 * the request and reports through the given callback. Package-private helpers let tasks such as
 * RechargeOrderTask fill shared request fields from TokenManager's tokenInfo and device id and
 * from the game id. initPaymentParams and verifyGooglePayByServer do their work inline instead.
 * Facebook and Google logins go through their sign-in helpers before any token or bind request is
 * made.
 */
package com.velberia.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.bean.TokenInfo;
import com.velberia.sdk.callback.RelateTypeCallback;
import com.velberia.sdk.callback.TokenCallback;
import com.velberia.sdk.pay.gp.Purchase;
import com.velberia.sdk.third.fbv4.Fb;
import com.velberia.sdk.third.fbv4.GoogleSignInHelper;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;
import com.velberia.utils.PayConstants;
import com.velberia.utils.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class NetworkManager
{
  private static NetworkManager instance;
  /**
   * Tasks such as RechargeOrderTask also log under this tag.
   */
  static         String         TAG           = "NetWorkMgr";
  public static  String         DEFAULT_ERROR_CODE = "-100";
  static         String[]       errorMessages =
          {
                  "please check your network",
                  "server is error"
          };

  /**
   * The instance is created on the first call, with no locking, and every later call reuses it.
   */
  public static NetworkManager getInstance()
  {
    if (instance == null)
    {
      instance = new NetworkManager();
    }
    return instance;
  }

  /**
   * RechargeOrderTask sends the three amounts only when none of them is null, and calls back only
   * when the reply parses.
   */
  public void requestRechargeOrderId(final String totalMoney, final String currency, final String egPointCount, final ResultCallback callback)
  {
    Log.d(TAG, "doRequestRechargeOrderId ......");
    TaskExecutor.execute(new RechargeOrderTask(this, totalMoney, currency, egPointCount, callback));
  }

  public void resumeEGPoint(final String orderId, final String purchaseToken, final ResultCallback callback)
  {
    Log.d(TAG, "doResumeEGPoint ...... orderId = " + orderId);
    TaskExecutor.execute(new PurchaseResumeTask(this, orderId, purchaseToken, callback));
  }

  public void loginByName(final String loginName, final String password, final String oldPassword, final String type, final EGSDK.LoginCallback callback)
  {
    Log.d(TAG, "doLogin .....");
    TaskExecutor.execute(new LoginTask(this, loginName, password, oldPassword, type, callback));
  }

  /**
   * Copies the payment keys from the enjoygame.properties asset into PayConstants' static fields.
   * A key missing from the file sets its field to null. If the asset cannot be opened or read, no
   * field is assigned and the failure is only logged, so earlier values stay.
   */
  public void initPaymentParams(Activity activity)
  {
    Log.d(TAG, "init payment params ...");
    // try-with-resources closes the asset stream whether loading succeeds or throws.
    try (InputStream is = activity.getAssets().open("enjoygame.properties"))
    {
      Properties properties = new Properties();
      properties.load(is);
      PayConstants.reservedText1 = (String) properties.get("FORTUMO_SERVER_ID");
      PayConstants.reservedText2 = (String) properties.get("FORTUMO_INAPP_SECRET");
      PayConstants.reservedText3 = (String) properties.get("MOLSecret_Key");
      PayConstants.reservedText4 = (String) properties.get("MOLApplication_Code");
      PayConstants.reservedText5 = (String) properties.get("MIMOPAY_merchantCode");
      PayConstants.reservedText6 = (String) properties.get("MIMOPAY_secretKeyStaging");
      PayConstants.reservedText7 = (String) properties.get("MIMOPAY_secretKeyGateway");

      PayConstants.reservedText8 = (String) properties.get("cm_guid");
      PayConstants.reservedText9 = (String) properties.get("cm_secretKey");

      PayConstants.reservedText10 = (String) properties.get("upay_key");
      PayConstants.reservedText11 = (String) properties.get("upay_secret");
      PayConstants.reservedText12 = (String) properties.get("upay_channelkey");

      PayConstants.reservedText14 = (String) properties.get("mycard_KEY");
      PayConstants.reservedText13 = (String) properties.get("mycard_FacserviceID");
      EgUtil.log(TAG, "init payment params success");
    }
    catch (IOException e)
    {
      e.printStackTrace();
      EgUtil.log(TAG, "init payment params fail");
    }
  }

  public void bindRegister(String account, String passwd, final ResultCallback callback)
  {
    Log.d(TAG, "doBindingRegister .....");
    TaskExecutor.execute(new BindingRegisterTask(this, account, passwd, callback));
  }

  public void getPayPrice(final ResultCallback callback)
  {
    Log.d(TAG, "dogetPayPrice.........");
    TaskExecutor.execute(new PayPriceTask(this, callback));
  }

  public void getAdvertiseData(final com.velberia.sdk.callback.AdvInfoCallback callback)
  {
    Log.d(TAG, "getAdvertiseData......");
    TaskExecutor.execute(new AdvInfoTask(this, callback));
  }

  /**
   * Chooses the id for the relation lookup. When no advertising id is stored and SdkPrefs marks
   * the id lookup as done, it first fetches an id through getAndroidId and DeviceRelateCallback.
   * In every other case the stored id goes straight to getRelatedType, so an empty id is sent as
   * it is while the lookup is not yet marked done.
   */
  public void getRelateTypeByDeviceId(final Activity activity, final RelateTypeCallback callback)
  {
    Log.d(TAG, "getRelateTypeByDeviceId......");

    String ad = EgUtil.getStoredAdvertiseId(activity);
    boolean done = SdkPrefs.isAdIdDone(activity);
    if (TextUtils.isEmpty(ad) && done)
    {
      EgUtil.log("Test", "getRelateTypeByDeviceId: " + ad);
      getInstance().getAndroidId(activity, new DeviceRelateCallback(this, activity, callback));
    }
    else
    {
      EgUtil.log("Test", "getRelateTypeByDeviceId:1 " + ad);
      getRelatedType(ad, callback);
    }
  }

  void getRelatedType(String adId, RelateTypeCallback callback)
  {
    Log.d(TAG, "getRelatedType......");
    TaskExecutor.execute(new RelateTypeTask(this, adId, callback));
  }

  /**
   * TokenManager.loginWithDevice calls this with its shared tokenCallback.
   */
  public void getTokenDevice(final com.velberia.sdk.callback.TokenCallback callback)
  {
    Log.d(TAG, "getTokenDevice......");
    TaskExecutor.execute(new DeviceAuthTask(this, callback));
  }

  public void getUserInfo(final String uid, final String token, final EGSDK.LoginCallback callback)
  {
    Log.d(TAG, "getUserInfo....");
    TaskExecutor.execute(new FetchUserInfoTask(this, uid, token, callback));
  }

  public void getTokenAccount(final String account, final String pwd, final TokenCallback callback) 
  {
    Log.d(TAG, "getTokenAccount....");
    TaskExecutor.execute(new EmailLoginTask(this, account, pwd, callback));
  }

  /**
   * Clears LoginManager.userInfo, then starts a Facebook login whose result goes to
   * FbTokenLoginCallback, which holds the token callback.
   */
  public void loginWithFacebookToken(final com.velberia.sdk.callback.TokenCallback callback)
  {
    LoginManager.getInstance().userInfo = null;
    Fb.getInstance().login(false, new FbTokenLoginCallback(this, callback));
  }

  public void getTokenByFb(final String fbToken, final String nickname, final com.velberia.sdk.callback.TokenCallback callback)
  {
    Log.d(TAG, "getTokenByFb....");
    TaskExecutor.execute(new FacebookLoginTask(this, fbToken, nickname, callback));
  }

  public void registerAccount(final String account, final String passwd, final TokenCallback callback)
  {
    Log.d(TAG, "registAcc....");
    TaskExecutor.execute(new EmailRegisterTask(this, account, passwd, callback));
  }

  /**
   * LogoutTask takes no callback, so callers such as TokenManager.resetLogin cannot wait for the
   * logout to finish.
   */
  public void logout()
  {
    Log.d(TAG, "loginout....");
    TaskExecutor.execute(new LogoutTask(this));
  }

  /**
   * Fills the given map in place and returns it. app_id is always added, and uid only once
   * TokenManager holds a token. A null map is not filled; a new empty HashMap is returned instead,
   * so callers must use the return value.
   */
  Map<String, String> addCommonParams(Map<String, String> map)
  {
    if (map == null)
    {
      return new HashMap<String, String>();
    }
    map.put("app_id", EGSDKImpl.getInstance().getGameId());
    TokenInfo tokenInfo = TokenManager.getInstance().tokenInfo;
    if (tokenInfo != null)
    {
      map.put("uid", tokenInfo.getUid());
    }
    return map;
  }

  /**
   * A fresh nonce and the time (s) that each signed request carries, so that the server can refuse a replay.
   */
  void addNonceTag(Map<String, String> map)
  {
    // A random UUID with its hyphens removed gives a 32-character hex string.
    map.put("nonce", java.util.UUID.randomUUID().toString().replace("-", ""));
    // The time is in whole seconds, truncated: 1234567899 ms becomes 1234567.
    map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
  }

  /**
   * The logged-in account's token, uid and the app id, for requests that act on that account.
   */
  Map<String, String> addTokenTag(Map<String, String> map)
  {
    TokenInfo tokenInfo = TokenManager.getInstance().tokenInfo;
    if (tokenInfo != null)
    {
      map.put("access_token", tokenInfo.getId());
      map.put("uid", tokenInfo.getUid());
    }
    // app_id is added even when there is no token. Unlike addCommonParams, this method has no null
    // check, so a null map throws NullPointerException.
    map.put("app_id", EGSDKImpl.getInstance().getGameId());
    return map;
  }

  final void bindFacebook(final String fbToken, final String nickname, final ResultCallback callback)
  {
    Log.d(TAG, "binding2Fb....");
    TaskExecutor.execute(new FacebookRelateTask(this, fbToken, nickname, callback));
  }

  public void bindAccount(String account, String passwd, final ResultCallback callback)
  {
    Log.d(TAG, "bind2Account....");
    TaskExecutor.execute(new EmailRelateTask(this, account, passwd, callback));
  }

  /**
   * Starts a Facebook login for binding, with FbRelateCallback holding the bind callback. Unlike
   * loginWithFacebookToken, it leaves LoginManager.userInfo as it is.
   */
  public void loginFacebook(ResultCallback callback)
  {
    Fb.getInstance().login(false, new FbRelateCallback(this, callback));
  }

  /**
   * Starts a Google sign-in for binding, with GoogleRelateListener holding the bind callback.
   */
  public void loginGoogle(ResultCallback callback)
  {
    GoogleSignInHelper.getInstance().signIn(true, new GoogleRelateListener(this, callback));
  }

  /**
   * idToken is accepted but not sent.
   */
  final void bindGoogle(final String googleUserId, final String idToken, final String displayName, final ResultCallback callback)
  {
    Log.d(TAG, "bind2Google.....");
    TaskExecutor.execute(new GoogleRelateTask(this, googleUserId, displayName, callback));
  }

  /**
   * idToken is accepted but not sent.
   */
  public void getTokenByGp(final String googleUserId, final String idToken, String displayName, final com.velberia.sdk.callback.TokenCallback callback)
  {
    Log.d(TAG, "getTokenByGp....");
    TaskExecutor.execute(new GoogleLoginTask(this, googleUserId, displayName, callback));
  }

  /**
   * Clears LoginManager.userInfo as loginWithFacebookToken does, then signs in to Google with
   * GoogleLoginListener holding the token callback.
   */
  public void getTokenByGoogle(com.velberia.sdk.callback.TokenCallback callback)
  {
    LoginManager.getInstance().userInfo = null;
    GoogleSignInHelper.getInstance().signIn(true, new GoogleLoginListener(this, callback));
  }

  public void getCheckCode(final String account, final ResultCallback callback)
  {
    Log.d(TAG, "getCheckYZM email = " + account);
    TaskExecutor.execute(new SendCodeTask(this, account, callback));
  }

  public void checkCode(final String account, final String code, final ResultCallback callback)
  {
    Log.d(TAG, "doCheckYZM account = " + account);
    TaskExecutor.execute(new CheckCodeTask(this, account, code, callback));
  }

  public void changePasswordByEmail(final String uid, final String passwd, final ResultCallback callback)
  {
    Log.d(TAG, "doChgPwdByEmail account = " + uid);
    TaskExecutor.execute(new ResetPasswordTask(this, uid, passwd, callback));
  }


  public void syncGoogleKey(final String appId, final Activity activity)
  {
    TaskExecutor.execute(new GoogleKeyTask(this, appId, activity));
  }

  public void syncConfig(String appChannel, String appId, Activity activity)
  {
    TaskExecutor.execute(new SyncConfigTask(this, appId, appChannel, activity));
  }

  public void requestRechargeOrder(final ResultCallback callback)
  {
    Log.d(TAG, "doRequestRechargeOrderId ......");
    TaskExecutor.execute(new EgPointTask(this, callback));
  }

  public void getPurchaseOrderId(final String purchaseRequestId, final ResultCallback callback)
  {
    Log.d(TAG, "doGetPurchaseOrderId ......");
    TaskExecutor.execute(new PurchaseOrderTask(this, purchaseRequestId, callback));
  }

  /**
   * Runs inline, not through TaskExecutor, and returns only once EGHttpUtil.sendRequest hands back
   * a reply. The signed data, the signature and app_id are signed first and sign is added
   * afterwards, so sign is not part of its own input. The boolean only says whether
   * JsonParser.isValidString accepts the reply.
   */
  public boolean verifyGooglePayByServer(Purchase inApp)
  {
    Map<String, String> payParms = new HashMap<String, String>();
    payParms.put("signed_data", inApp.getSignedData());
    payParms.put("google_signature", inApp.getSignature());
    payParms.put("app_id", EGSDKImpl.getInstance().getGameId());
    payParms.put("sign", EgUtil.buildSignedQuery(payParms));
    String baseUrl = "https://safeapi.gamevendor.example/pout/p_order/google_pay";
    String resultJson = EGHttpUtil.sendRequest(baseUrl, payParms, "UTF-8");
    EgUtil.log(TAG, "handleGGPayByServer ......>>> " + baseUrl + " ---->" + resultJson);
    return JsonParser.isValidString(resultJson);
  }

  public void getAndroidId(Context context, ResultCallback callback)
  {
    Log.d(TAG, "getAndroidId....");
    // Called by getRelateTypeByDeviceId and TokenManager.getSavedAndroidId; AdIdUrlTask reports
    // through the callback.
    TaskExecutor.execute(new AdIdUrlTask(this, context, callback));
  }

  /**
   * When TokenManager.getDeviceId has no usable advertising id, device_id is left out of the
   * request rather than sent empty.
   */
  void addDeviceId(Map<String, String> params)
  {
    String deviceId = TokenManager.getInstance().getDeviceId();
    if (deviceId != null)
    {
      params.put("device_id", deviceId);
    }
  }

  public void checkIsAudit(final ResultCallback callback)
  {
    TaskExecutor.execute(new AuditCheckTask(this, callback));
  }

  public void resetDevice()
  {
    Log.d(TAG, "resetDevice.... ");
    TaskExecutor.execute(new DeviceResetTask(this));
  }

  public void getOnestoreGoods(String productId, PayOrderCallback callback)
  {
    Log.d(TAG, "getOnestoreGoods .....");
    TaskExecutor.execute(new OnestoreGoodsTask(this, callback));
  }

  public void handleOnestorePay(ResultCallback callback)
  {
    Log.d(TAG, "handleOSPayByEG .....");
    TaskExecutor.execute(new OneStorePayTask(this, callback));
  }

  public void checkOneOrderId(String orderIds, com.velberia.sdk.callback.StatusCallback callback)
  {
    Log.d(TAG, "doCheckOneOderid....");
    TaskExecutor.execute(new OneStoreOrderCheckTask(this, orderIds, callback));
  }

  void getNewMsgNum(ResultCallback callback)
  {
    Log.d(TAG, "doGetNewMsgNum...");
    TaskExecutor.execute(new FaqMessageCountTask(this, callback));
  }

  void getAnnoSetting(ResultCallback callback)
  {
    Log.d(TAG, "doGetAnnoSetting....");
    TaskExecutor.execute(new NoticeInfoTask(this, callback));
  }
}
