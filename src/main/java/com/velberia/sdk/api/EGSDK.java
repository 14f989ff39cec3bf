/*
 * Public entry point for the host game: a lazily created singleton with no instance state whose
 * methods forward to the EGSDKImpl singleton or to the WebManager, LoginManager, TokenManager,
 * BaseApplication and DialogUtils helpers. The game calls init or initWithoutPermission first,
 * since the internal login handler and the Google API client are built there, then login, pay and
 * the web or account methods, and relays its activity lifecycle events through the
 * ActivityLifecycleListener methods. Results come back through the nested callback interfaces,
 * with user data carried in UserInfo.
 */
package com.velberia.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.velberia.sdk.activity.BaseApplication;
import com.velberia.sdk.auth.ActivityLifecycleListener;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.TokenManager;
import com.velberia.sdk.auth.WebManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.PermissionUtils;

import java.util.Map;

public class EGSDK implements ActivityLifecycleListener{

    private static final String TAG = "EGSDK";

    /**
     * The code groups reuse the same numbers: success is 0, cancel 1 and fail 2 for both login and
     * pay, while CODE_USER_LOGOUT and CODE_HREF_CANCLE are both 3, so a code is read against the
     * group of the callback that received it.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL = 1;
    public static final int CODE_FAIL = 2;

    public static final int CODE_USER_LOGIN_SUCCESS = 0;
    public static final int CODE_USER_LOGIN_CANCEL = 1;
    public static final int CODE_USER_LOGIN_FAIL = 2;
    public static final int CODE_USER_LOGOUT = 3;

    public static final int CODE_PAY_SUCCESS = 0;
    public static final int CODE_PAY_CANCEL = 1;
    public static final int CODE_PAY_FAIL = 2;
    public static final int CODE_ERROR = -2;
    public static final int CODE_HREF_CANCLE =3;


    private static EGSDK instance;

    /**
     * Created on the first call and returned on every later one; it has no instance fields, so
     * which instance is used makes no difference.
     */
    public static EGSDK getInstance() {
        if (instance == null) {
            instance = new EGSDK();
        }
        return instance;
    }

    /**
     * When storage permission is missing, EGSDKImpl.init only stores the arguments and requests
     * it; the remaining setup runs from onResume once the permission is granted while
     * LoginManager.permissionState is 1. onCreate is forwarded in both cases.
     */
    public void init(Activity activity, String gameId,String vivoAppId, String channelId, String extra, Bundle savedInstanceState) {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        impl.init(activity, gameId, vivoAppId, channelId, extra);
        impl.onCreate(savedInstanceState);
    }

    /**
     * Runs the full setup at once through initSdk, with no storage permission check.
     */
    public void initWithoutPermission(Activity activity, String gameId, String vivoAppId, String channelId,String extra, Bundle savedInstanceState){
        EGSDKImpl impl = EGSDKImpl.getInstance();
        impl.initSdk(activity, gameId, vivoAppId ,channelId,extra);
        impl.onCreate(savedInstanceState);
    }


    /**
     * Passes the internal handler that initSdk creates, which is null until one of the init
     * methods has run; results then reach the listener given to setLoginCallback.
     */
    public void login() {
        EGSDKImpl.getInstance().login();
    }

    public void setLoginCallback(LoginCallback callback) {
        EGSDKImpl.getInstance().setLoginListener(callback);
    }

    /**
     * Same flow as logout, but with the switch flag passed to the guest logout dialog and without
     * setting a logout callback.
     */
    public void switchAccount() {
        EGSDKImpl.getInstance().switchAccount();
    }

    /**
     * The logout's answer (code 3) goes to the callback; to the listener set through setLoginCallback when it is null.
     */
    public void logout(LoginCallback callback) {
        // Stored before logout(false) because that call takes and clears it for a bound user, and
        // clears it unread when nobody is logged in.
        EGSDKImpl.getInstance().logoutCallback = callback;
        EGSDKImpl.getInstance().logout(false);
    }

    public void openUCenter() {
        EGSDKImpl.getInstance().openUCenter();
    }




    public void pay(Map<String, String> params, PayCallback callback) {
        EGSDKImpl.getInstance().pay(params, callback);
    }


    /**
     * Points the Fb and GoogleSignInHelper helpers at another activity; the activity EGSDKImpl
     * uses for dialogs, intents and achievements stays the one given at setup.
     */
    public void setActivity(Activity activity) {
        EGSDKImpl.getInstance().setActivity(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        EGSDKImpl.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        EGSDKImpl.getInstance().onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        EGSDKImpl.getInstance().onSaveInstanceState(outState);
    }

    /**
     * EGSDKImpl.destroy drops its singleton, so any later call here reaches a fresh EGSDKImpl
     * whose login handler and Google client stay null until init runs again.
     */
    public void destroy() {
        EGSDKImpl.getInstance().destroy();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Resumes the storage permission flow: while LoginManager.permissionState is 1 this either
        // finishes setup or shows the permission dialog again.
        EGSDKImpl.getInstance().onResumeSession();
    }

    @Override
    public void onStop() {
        // Disconnects both the Google API client and GoogleSignInHelper; onStart reconnects only
        // GoogleSignInHelper, and the API client reconnects through connectGoogle or an
        // achievement call.
        EGSDKImpl.getInstance().disconnectAll();
    }

    @Override
    public void onStart() {
        EGSDKImpl.getInstance().onStartSession();
    }

    public void connectGoogle() {
        EGSDKImpl.getInstance().connectGoogle();
    }

    public void achievementUnlock(String achievementId) {
        EGSDKImpl.getInstance().unlockAchievement(achievementId);
    }

    public void doShowAchievements() {
        EGSDKImpl.getInstance().showAchievements();
    }

    public void openAnnounce(Activity activity, LoadWebCallback callback) {
        WebManager.getInstance().checkAudit(activity,callback);
    }

    public void openHrefWeb(Activity activity, String url, LoadWebCallback callback) {
        WebManager.getInstance().openHrefPage(activity, url, callback);
    }

    public void openFAQWeb(Activity activity) {
        WebManager.getInstance().openFaq(activity);
    }

    public void faqToEmail(Activity activity, String email) {
        LoginManager.getInstance().sendFeedbackEmail(activity, email);
    }

    /**
     * Acts only for a logged-in user whose account is not bound; the result goes to the internal
     * login handler and on to the login listener.
     */
    public void AssociaAccount() {
        EGSDKImpl.getInstance().associateAccount();

    }

    public void showBindTipsView() {
        EGSDKImpl.getInstance().showBindTips();
    }

    public void onRequestPermissionsResult(Activity activity,int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ReqPermissionCallback callback) {
        LoginManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults, callback);

    }

    public void addActivity(Activity activity){
        BaseApplication.getInstance().addActivity(activity);
    }

    public void killProgress() {
        BaseApplication.getInstance().exitApp();
    }

    public void showExistDialog(Activity activity) {
        DialogUtils.showBackPressDialog(activity);
    }

    /**
     * Returns what LoginManager.hasPermissionsInActivity reports for the given permissions.
     */
    public boolean showRationale(Activity activity,String[] permissions){
        if (EGSDKImpl.getInstance().shouldShowRationale(activity,permissions)) {
            return true;
        } else {
            return false;
        }
    }

    public void showPermissionTisDialog(Activity activity, String[] permissions,int permissionType){
        LoginManager.getInstance().requestPermissions(activity,permissions);
    }

    public boolean isHasPermission(Context context){
        if (EGSDKImpl.getInstance().hasPermissions(context,PermissionUtils.storagePermissions)){
            return  true;
        }else {
            return false;
        }
    }

    public void resetDevice(){
        TokenManager.getInstance().resetDevice();

    }

    public void showScoreDialog(Context context,KSSDKResultCallback callbackListener){
        LoginManager.getInstance().showScoreDialog(context,callbackListener);
    }

    public void getNewMessageNum(KSSDKResultCallback callbackListener){
        WebManager.getInstance().checkNewMessage(callbackListener);
    }

    public void getAnnoSetting(KSSDKGetInfoResultCallback callbackListener){
        LoginManager.getInstance().fetchAnnoInfo(callbackListener);
    }

    public void testUnity(Activity activity){
        Toast.makeText(activity,"test unity...", Toast.LENGTH_SHORT).show();
    }



    /*    ==================================================================================================
              结果接口
   ==================================================================================================*/
    public interface LoginCallback {
        /**
         * 登录结果处理回调
         *
         * @param code 登录结果码
         * @param userInfo 用户信息
         */
        void onLoginResult(int code, EGSDK.UserInfo userInfo);
    }

    public interface PayCallback {
        /**
         * 支付情况回调函数
         *
         * @param code 支付结果码
         */
        void onPayResult(int code);
    }

    public interface LoadWebCallback {
        void onLoadWebResult(int code);
    }

    public interface ReqPermissionCallback {
        /**
         * @param code  0:success
         */
        void onReqResult(int code);
    }

    public interface KSSDKResultCallback{
        void onResult(int code);
    }


    public interface KSSDKGetInfoResultCallback{
        void onInfoResult(int code,String  jsonParm);
    }

    public interface BindindCallback {
        /**
         * 绑定结果
         *
         * @param code 绑定结果码
         * @param userInfo 用户信息
         */
        void onBindResult(int code, EGSDK.UserInfo userInfo);
    }

    /**
     * 用户信息类，包含用户信息
     */
    public static class UserInfo {
        public String longUid; //长用户Id
        public String uid; //shorUid
        public String token;
        public String account;
        public boolean isnew = false;
        public boolean silent = false;
        public boolean phonebound = false;
        public boolean emailBound = false;
        public boolean accountBound = false;
        /**
         * -1 means no result yet; isLoggedIn requires 0.
         */
        public int code = -1;
        public String thirdUid = null;
        public String thirdAccountType = null;
        public String thirdNickName = null;

        /**
         * Resets the login fields to their defaults; silent and thirdNickName keep their values.
         */
        public void clear() {
            account = null;
            longUid = null;
            uid = null;
            token = null;
            isnew = false;
            phonebound = false;
            emailBound = false;
            accountBound = false;
            code = -1;
            thirdAccountType = null;
            thirdUid = null;
        }

        /**
         * Stricter than EGSDKImpl's own check, which ignores code: a cleared object (code -1) or a
         * failed login reports false here even with both ids set.
         */
        public boolean isLoggedIn() {
            return (uid != null && longUid != null &&  code == CODE_USER_LOGIN_SUCCESS);
        }

        /**
         * True for a logged-in user whose account is null or empty.
         */
        public boolean isAccountMissing() {
            return isLoggedIn() && (account == null || account.length() <= 0);
        }
    }

}
