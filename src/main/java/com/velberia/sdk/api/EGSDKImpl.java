/*
 * Holds the SDK's shared state and carries out the requests EGSDK forwards: setup, login and
 * logout, pay, the user center, account binding, storage permissions and Google Play Games
 * achievements. initSdk builds the LoginResultHandler kept in loginCallback and the
 * GoogleApiClient this class listens to, so most calls need it to have run; init stores the same
 * arguments and defers initSdk to onResumeSession while storage permission is missing. Login,
 * logout and binding results flow through loginCallback to the game's loginListener, while pay
 * pricing returns through RechargeResultHandler into handlePayRecharge.
 */
package com.velberia.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.velberia.sdk.activity.Center;
import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.TokenManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.basegameutils.GameUtils;
import com.velberia.sdk.pay.os.OneStoreSavedOrderManager;
import com.velberia.sdk.third.fbv4.Fb;
import com.velberia.sdk.third.fbv4.GoogleSignInHelper;
import com.velberia.sdk.third.firebase.Firebase;
import com.velberia.sdk.welcome.WelcomeOverlay;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.PermissionUtils;
import com.velberia.utils.ResourceUtils;

import java.math.BigDecimal;
import java.util.Map;

public class EGSDKImpl implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "EGSDKImpl";

    private static EGSDKImpl  instance=null;

    /**
     * Static, so it outlives destroy, which only drops the instance; getGameId on a new instance
     * still returns the last value.
     */
    private static String gameId;

    public String appId = null;


    public String extra;

    public String channelId;

    private Activity currentActivity;

    /**
     * The game's listener from EGSDK.setLoginCallback; LoginResultHandler forwards results to it
     * only when it is non-null.
     */
    EGSDK.LoginCallback loginListener;

    /**
     * Request code given to the sign-in resolution; onActivityResult clears resolvingError when a
     * result with this code returns.
     */
    private static final int REQUEST_SIGN_IN = 9001;

    private static final int NO_RESULT = -1;

    private GoogleApiClient googleApiClient;

    //是否正在解决连接错误
    private boolean resolvingError=false;


    /**
     * The internal handler created in initSdk; null before that.
     */
    public EGSDK.LoginCallback loginCallback;

    public EGSDK.LoadWebCallback loadWebCallback;

    /** The callback of the logout the game asked for (EGSDK.logout); taken by the logout it belongs to. */
    public EGSDK.LoginCallback logoutCallback;

    /** The callback a logout answers: the game's own for EGSDK.logout, the login handler otherwise. */
    public EGSDK.LoginCallback takeLogoutCallback() {
        // For example, after EGSDK.logout(cb) a bound user's resumeLogin receives cb and the field
        // is emptied, so a following switchAccount falls back to loginCallback.
        EGSDK.LoginCallback callback = logoutCallback != null ? logoutCallback : loginCallback;
        logoutCallback = null;
        return callback;
    }

    public static EGSDKImpl getInstance() {
        if (instance == null) {
            instance = new EGSDKImpl();
        }
        return instance;
    }

    public EGSDK.UserInfo getUserInfo() {
        return LoginManager.getInstance().getUserInfo();
    }

    /**
     * The arguments are stored before the permission check so that onResumeSession can later call
     * initSdk with them.
     */
    public void init(Activity activity, String gameId, String appId, String channelId, String extra) {
        EGSDKImpl.gameId = gameId;
        this.extra = extra;
        this.appId = appId;
        currentActivity = activity;
        this.channelId = channelId;
        if (!hasPermissions(activity,PermissionUtils.storagePermissions)){
            LoginManager.getInstance().requestPermissions(activity,PermissionUtils.storagePermissions);
            return;
        }else {
            initSdk(activity, gameId,appId,channelId,extra);
        }

    }

    public void initSdk(Activity activity, String gameId, String appId, String channelId,String extra){
        EgUtil.log(TAG, "init  sdk channelId = " + channelId);
        EGSDKImpl.gameId = gameId;
        this.extra = extra;
        this.appId = appId;
        currentActivity = activity;
        this.channelId = channelId;

        // Each call starts the helper SDKs with the fields just set and builds a new loginCallback
        // and googleApiClient, replacing those of any earlier call.
        EgUtil.fetchAdvertiseIdAsync(activity);

        Fb.getInstance().init(currentActivity);
        Firebase.getInstance().initFirebase(currentActivity);
        loginCallback = new LoginResultHandler(this);
        NetworkManager.getInstance().syncGoogleKey(gameId, currentActivity);
        NetworkManager.getInstance().syncConfig(channelId,gameId, currentActivity);

        if (!TextUtils.isEmpty(extra) && "3".equals(channelId)){
            OneStoreSavedOrderManager.getInstance().consumeSavedOrders(activity);
        }

        //google

        GoogleSignInHelper.getInstance().init(currentActivity);
        // No connection is started here; connectGoogle, unlockAchievement, showAchievements or
        // onConnectionSuspended start it.
        googleApiClient = new GoogleApiClient
                .Builder(currentActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
    }


    /**
     * Toasts a greeting only for CODE_SUCCESS with a known activity and user. The name is the
     * account, else thirdNickName, else the guest text plus uid, e.g. a user with uid "42" and no
     * account or nickname gets the guest text followed by "42"; isnew picks the welcome-new or
     * welcome-back text. Exceptions while building it are printed and dropped.
     */
    void showWelcome(int code, EGSDK.UserInfo userInfo) {
        if (code == EGSDK.CODE_SUCCESS) {
            Activity activity = EGSDKImpl.getInstance().getActivity();
            if (activity != null && userInfo != null) {
                try {
                    String displayName = "";
                    if (userInfo != null && userInfo.account != null) {
                        displayName = userInfo.account;
                    } else if (userInfo.thirdNickName != null){
                        displayName = userInfo.thirdNickName;
                    }else{
                        displayName = ResourceUtils.getString(activity, "eg_string_user_guest") + userInfo.uid;
                    }
                    DialogUtils.showToastOnUi(activity, displayName + ","
                            + ResourceUtils.getString(activity, userInfo.isnew ? "eg_string_welcome_new" : "eg_string_welcome_back"));

                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }




    public void setLoginListener(EGSDK.LoginCallback loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Reports CODE_CANCEL with no user straight to the game's listener, bypassing
     * LoginResultHandler, so auto-login is left unchanged.
     */
    public void notifyLoginCancel() {
        if (loginListener != null) {
            loginListener.onLoginResult(EGSDK.CODE_CANCEL, null);
        }
    }

    public void login() {
        LoginManager.getInstance().autoLogin(loginCallback);
    }

    public void resetDevice(){
        TokenManager.getInstance().resetDevice();
    }


    public void switchAccount() {
        logout(true);
    }

    /**
     * payByMode runs only when PayManager.pay returns CODE_SUCCESS; any other result stops here.
     */
    public void pay(Map<String, String> params, EGSDK.PayCallback callback) {
        if(PayManager.getInstance().pay(params, callback) != EGSDK.CODE_SUCCESS){
            return;
        }
        PayManager.getInstance().payByMode(params, callback);

    }

    /**
     * With no user it drops any pending logout callback and opens the login entry with
     * loginCallback; a bound user is resumed through resumeLogin with the taken callback; a user
     * who is not bound gets the logout dialog with isSwitch, and any pending logout callback stays
     * set.
     */
    public void logout(boolean isSwitch) {
        if (!isLoggedIn()) {
            logoutCallback = null;
            LoginManager.getInstance().loginEntry(loginCallback);
        } else {
            if (isAccountBound()) {
                LoginManager.getInstance().resumeLogin(takeLogoutCallback());
                return;
            }

            // not bound
            if (currentActivity == null) {
                currentActivity = getActivity();
            }
            try {
                DialogUtils.showGuestLogoutDialog(currentActivity, isSwitch);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean isAccountBound() {
        EGSDK.UserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        return userInfo != null && userInfo.accountBound;
    }

    /**
     * Checks only that both ids are present, without the success code UserInfo.isLoggedIn also
     * requires.
     */
    private boolean isLoggedIn() {
        EGSDK.UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        return(userInfo != null && userInfo.longUid != null && userInfo.uid != null);
    }

    public void openUCenter() {
        if (! isLoggedIn()) {
            DialogUtils.showToastOnUi(currentActivity, ResourceUtils.getString(currentActivity, "eg_string_check_no_login"));
        } else {
            Intent centerIntent = new Intent(currentActivity, Center.class);
            currentActivity.startActivity(centerIntent);
        }
    }

    /**
     * Leaves currentActivity unchanged.
     */
    public void setActivity(Activity activity) {
        Fb.getInstance().setActivity(activity);
        GoogleSignInHelper.getInstance().setActivity(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        Fb.getInstance().onCreate(savedInstanceState);
    }


    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Fb.getInstance().onActivityResult(requestCode, responseCode, intent);
        GoogleSignInHelper.getInstance().onActivityResult(requestCode, responseCode, intent);
        // GoogleSignInHelper connects again after a resolution that succeeded.
        if (requestCode == REQUEST_SIGN_IN)
            resolvingError = false;
    }

    public void onSaveInstanceState(Bundle outState){
        Fb.getInstance().onSaveInstanceState(outState);
    }


    public Activity getActivity()
    {
        return currentActivity;
    }

    public String getGameId()
    {
        return gameId;
    }

    public String getAppName() {
        return ResourceUtils.getString(EGSDKImpl.getInstance().getActivity(), "fb_appname");
    }

    public void destroy() {
        WelcomeOverlay.dismiss();
        LoginManager.getInstance().clearUserInfo();
        // The next getInstance builds a fresh object, so init must run again before login or
        // Google calls.
        instance = null;
        Fb.getInstance().onDestroy();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // A second failure while already resolving waits for that resolution's result, rather than
        // connecting again or starting another resolution flow.
        if (resolvingError) {
            // Already attempting to resolve an error.
            return;
        } else {
            resolvingError = true;
        }

        // When the helper returns false the flag is cleared at once, so the next failure starts a
        // new resolution attempt.
        if (!GameUtils.resolveConnectionFailure(currentActivity, googleApiClient, connectionResult,
                REQUEST_SIGN_IN, "There was an issue with sign-in, please try again later.")) {
            resolvingError = false;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A successful connection ends any pending resolution.
        resolvingError = false;
        googleApiClient.connect();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        googleApiClient.connect();

    }

    /**
     * A null id is ignored. When not connected the call only starts connecting and keeps no record
     * of the id, so the unlock needs another call once connected.
     */
    public void unlockAchievement(String  achId) {
        if(achId == null){
            return;
        }
        if (isGoogleConnected()){
            Games.Achievements.unlock(googleApiClient, achId);
        } else if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    private boolean isGoogleConnected(){
        return googleApiClient != null && googleApiClient.isConnected();
    }

    /**
     * Same connect-first rule as unlockAchievement; nothing is shown until a later call finds the
     * client connected.
     */
    public void showAchievements(){
        if (isGoogleConnected()){
            currentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 5001);
        } else if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    public void disconnectAll() {
        if (googleApiClient != null){
            googleApiClient.disconnect();
        }
        GoogleSignInHelper.getInstance().disconnect();
    }

    public void onStartSession() {
        GoogleSignInHelper.getInstance().connect();
    }



    /**
     * Acts only while LoginManager.permissionState is 1. With storage permission granted it closes
     * the dialog, sets the state to -1 so later resumes do nothing, finishes setup with the stored
     * arguments and reports 0 to the permission callback; without it, it replaces the dialog with
     * a new one and shows it, keeping the state at 1.
     */
    public void onResumeSession() {
        boolean permit = hasPermissions(currentActivity,PermissionUtils.storagePermissions);
        // state 1: the permission dialog is open
        if (permit && LoginManager.permissionState==1){
            if (LoginManager.permissionDialog!=null){
                LoginManager.permissionDialog.dismiss();
            }
            LoginManager.permissionState =-1;
            initSdk(currentActivity , gameId,appId,channelId,extra);
            if (LoginManager.getInstance().permissionCallback!=null){
                LoginManager.getInstance().permissionCallback.onReqResult(0);
            }
            return;
        }
        if (!permit && LoginManager.permissionState==1){
            if (LoginManager.permissionDialog!=null){
                LoginManager.permissionDialog.dismiss();
            }
            LoginManager.permissionDialog = DialogUtils.createPermissionDialog(currentActivity,PermissionUtils.storagePermissions);
            LoginManager.permissionDialog.show();
            return;
        }
    }

    public void connectGoogle() {
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    public void signOutGoogle(){
        if (isGoogleConnected()){
            Games.signOut(googleApiClient);
            googleApiClient.disconnect();
            DialogUtils.showToastOnUi(currentActivity,"siginout");
        }
    }

    /**
     * A successful price request (code 0) leads through RechargeResultHandler to handlePayRecharge
     * with the same choice.
     */
    public void requestUserInfo(String choice){
        NetworkManager.getInstance().getPayPrice(new RechargeResultHandler(this, choice));
    }

    /**
     * The server price is in currency units; times 100 gives points, e.g. "12.34" becomes 1234.
     * Fractions of a point are dropped; the decimal is scaled exactly, e.g. 0.29 gives 29.
     */
    public void handlePayRecharge(String choice) {
        // Reads the map held in PayManager.payParams and writes "egpoint" back into it; a missing
        // or non-numeric server_price makes the BigDecimal constructor throw, and choice must be
        // non-null since equals is called on it.
        Map<String, String> params = PayManager.getInstance().payParams;

        BigDecimal bendiling = new BigDecimal(params.get("server_price"));

        // server price converted to points
        int iterator = bendiling.movePointRight(2).intValue();
        params.put("egpoint",iterator+"");
        // The threshold is parsed from NetworkManager's DEFAULT_ERROR_CODE string on each call;
        // Integer.valueOf throws if it is not numeric.
        String bednling = NetworkManager.getInstance().DEFAULT_ERROR_CODE;

        // "yes" sends the action to the dialog activity; any other choice starts the flow through
        // LoginManager. Either way, points above the threshold mean a recharge is needed.
        if (choice.equals("yes")) {
            // For example, 1234 points against a threshold of 1000 take the recharge branch;
            // points equal to the threshold take the enough-pay branch.
            if (iterator > Integer.valueOf(bednling)) {
                NewMainDialogActivity.getInstance().handleAction("Recharge");
            } else {
                NewMainDialogActivity.getInstance().handleAction("EGPointEnoughPay");

            }
        }else {
            if (iterator > Integer.valueOf(bednling)) {
                LoginManager.getInstance().startRecharge();
            }else {
                LoginManager.getInstance().startPointEnoughPay();
            }
        }
    }

    /**
     * A bound user gets no response at all; only a logged-in user who is not bound is sent to
     * TokenManager with loginCallback.
     */
    public void associateAccount(){
        if (isLoggedIn()){
           if(!isAccountBound()){
               TokenManager.getInstance().associateAccount(loginCallback);
           }
        }else {
            DialogUtils.showToastOnUi(currentActivity, ResourceUtils.getString(currentActivity, "eg_string_check_no_login"));
        }
    }

    /**
     * Also runs when no user info exists, since isAccountBound is false then.
     */
    public void showBindTips(){
        if (!isAccountBound()){
            LoginManager.getInstance().startBindTips();
        }
    }

    boolean hasPermissions(Context context, String[] permissions){
        return LoginManager.getInstance().hasPermissions(context,permissions);
    }

    public boolean shouldShowRationale(Activity activity,String[] permissions){

        return LoginManager.getInstance().hasPermissionsInActivity(activity,permissions);
    }


}
