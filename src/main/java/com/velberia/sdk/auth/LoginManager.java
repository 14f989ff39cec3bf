/*
 * Singleton that drives the SDK's login flow, opens its dialog pages and handles runtime
 * permissions, the rating prompt, feedback mail and announcement fetching. The start methods open
 * pages by launching NewMainDialogActivity with an Action extra that names the page. autoLogin
 * picks a path from values stored in SdkPrefs and hands the work to TokenManager or to the entry
 * page, and login results reach the game through the stored loginCallback via notifyLoginDone.
 * Most methods read the host activity from EGSDKImpl, so it must be set first. The three score
 * listeners read this class's scoreCallback field.
 */
package com.velberia.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.bean.TokenInfo;
import com.velberia.sdk.welcome.WelcomeOverlay;
import com.velberia.utils.CenteredDialog;
import com.velberia.utils.CustomDialogBuilder;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.PermissionUtils;
import com.velberia.utils.ResourceUtils;
import com.velberia.utils.TimeUtils;

import java.util.List;

/**
 * SDK总管理类，负责登录、界面入口、权限与评分等任务。
 */

public class LoginManager {

    public static final String DEVICE_NAME = "Device";
    public static final String FACEBOOK_NAME = "Facebook";
    public static final String GOOGLE_NAME = "Google";
    public static final int PLATFORM_NONE = 0;
    public static final int PLATFORM_DEVICE = 1;
    public static final int PLATFORM_FACEBOOK = 2;
    public static final int PLATFORM_GOOGLE = 3;

    public static final int CHANNEL_NONE = 0;
    public static final int CHANNEL_DEVICE = 1;
    public static final int CHANNEL_ACCOUNT = 2;
    /**
     * These login types are saved by setLoginType and read back by loginByType to decide how an
     * expired token is renewed.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_DEVICE_LOGIN = 1;
    public static final int TYPE_ACCOUNT_LOGIN = 2;
    public static final int TYPE_FACEBOOK_LOGIN = 3;
    public static final int TYPE_GOOGLE_LOGIN = 4;

    /**
     * Starts at -1 and is set to 1 only when onRequestPermissionsResult shows the denial dialog.
     */
    public static int permissionState = -1; //用户权限管理
    /**
     * Holds the last dialog built on a permission denial; each new denial replaces it.
     */
    public static AlertDialog permissionDialog;
    static String TAG = "EGSDKMgr";
    private static LoginManager instance;
    public boolean loginFromSwitch = false;
    public EGSDK.PayCallback payCallback;
    public List<String> requiredPermissions;
    public List<String> blockedAdvIds;
    public EGSDK.UserInfo userInfo;
    public EGSDK.LoginCallback loginCallback;
    /**
     * Package-private so the score click listeners can report the user's choice; each
     * showScoreDialog call replaces it.
     */
    EGSDK.KSSDKResultCallback scoreCallback;
    public EGSDK.ReqPermissionCallback permissionCallback;
    private String currentPage = "";

    /**
     * Lazily creates the single instance on first use; all state on this object is shared by every
     * caller.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void startGooglePayPage() {
        startMainDialog("GooglePay");
    }

    public void startPointEnoughPay() {
        startMainDialog("EGPointEnoughPay");
    }

    public void startBinding() {
        startMainDialog("Banding");
    }

    public void startRecharge() {
        startMainDialog("Recharge");
    }

    public void startBindAccount() {
        startMainDialog("BindAccount");
    }

    public void startBindEmail() {
        startMainDialog("BindEmail");
    }

    /**
     * 显示Google支付页 or 关闭页面
     */
    public void showGooglePayOrClose(Activity activity) {
        // Only the exact value "yes" keeps the user in the dialog on the Google pay page. Any
        // other value closes the activity.
        if (SdkPrefs.getThirdPay(activity).equals("yes")) {
            // Switches the page inside the already running dialog activity instead of launching a
            // new one.
            NewMainDialogActivity.getInstance().handleAction("GooglePay");
        } else {
            activity.finish();
        }
    }

    public boolean isAutoLogin() {
        return SdkPrefs.isLoginDirectly(EGSDKImpl.getInstance().getActivity());
    }

    public void setAutoLogin(boolean autoLogin) {
        EgUtil.log(TAG, "setAutoLogin " + autoLogin);
        SdkPrefs.setLoginDirectly(EGSDKImpl.getInstance().getActivity(), autoLogin);
    }

    public boolean isLoggedOut() {
        return SdkPrefs.isLoginOut(EGSDKImpl.getInstance().getActivity());
    }

    public void setLoggedOut(boolean isLoggedOut) {
        EgUtil.log(TAG, "setLoginOut " + isLoggedOut);
        SdkPrefs.setLoginOut(EGSDKImpl.getInstance().getActivity(), isLoggedOut);
    }

    /**
     * 弹出登录界面进行登录
     */

    public void login(EGSDK.LoginCallback callback) {
        // Clearing userInfo and turning off auto-login here means a later autoLogin call will not
        // silently reuse the stored token after a logout.
        loginCallback = callback;
        userInfo = null;
        getInstance().setAutoLogin(false);
        startMainDialog("Login");
    }

    public void loginEntry(EGSDK.LoginCallback callback) {
        loginCallback = callback;
        startMainDialog("Loginentry");
    }

    public void loginRelated(EGSDK.LoginCallback callback) {
        loginCallback = callback;
        startMainDialog("Related");
    }

    public void showBindTips(EGSDK.LoginCallback callback) {
        loginCallback = callback;
        // PayManager.notifyPayResult sets this same flag before opening the same bind tips page.
        TokenManager.getInstance().accountBound = true;
        startBindTips();
    }

    private void startMainDialog(String action) {
        // The activity registered with EGSDKImpl serves as the launch context, so it must be set
        // before any page is opened.
        Context context = EGSDKImpl.getInstance().getActivity();
        Intent intent = new Intent(context, NewMainDialogActivity.class);
        intent.putExtra("Action", action);
        context.startActivity(intent);
    }

    public void startBindTips() {
        startMainDialog("BindTips");
    }

    /**
     * A failure goes to the caller as it is; the game decides whether to log in again.
     */
    public void notifyLoginDone(int errCode, EGSDK.UserInfo userInfo) {
        EgUtil.log(TAG, "notifyLoginDone code = " + errCode);
        // With no callback registered, the result is dropped after being logged.
        if (loginCallback != null) {
            loginCallback.onLoginResult(errCode, userInfo);
        }
    }

    public void autoLogin(EGSDK.LoginCallback callback) {
        Log.d(TAG, "ss...login.....");
        this.loginCallback = callback;
        Activity activity = EGSDKImpl.getInstance().getActivity();
        String tokenString = SdkPrefs.getTokenId(activity);
        String tokenExpTime = SdkPrefs.getTokenExpireTime(activity);
        String longUid = SdkPrefs.getLongUid(activity);//获取本地保存的UID

        // The saved token and uid are placed in TokenManager before any branch runs, so every
        // login path below sees them.
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setId(tokenString);
        tokenInfo.setUid(longUid);

        TokenManager.getInstance().tokenInfo = tokenInfo;

        // Only a user who has logged out and has auto-login off goes to the entry page; the stored
        // credentials are then not used.
        if (!isAutoLogin() && isLoggedOut()) {
            loginEntry(this.loginCallback);
            return;
        }
        EgUtil.log(TAG, "get the save token.." + (TextUtils.isEmpty(tokenString) ? "" : "***"));
        // Branches are tried in this order: with no saved token, a fresh TokenManager login runs;
        // with an expired token, the last login type is replayed; with a valid token but no uid,
        // the entry page opens; otherwise the stored uid and token are used directly.
        if (tokenString == null || "".equals(tokenString) || TextUtils.isEmpty(tokenString)) {
            TokenManager.getInstance().login(this.loginCallback);
        } else if (isSaveTokenExpired(tokenExpTime)) {
            loginByType(this.loginCallback);
        } else if (TextUtils.isEmpty(longUid)) {
            loginEntry(this.loginCallback);
        } else {
            TokenManager.getInstance().loginWithAccount(longUid, tokenString);
        }

    }

    public void loginByType(EGSDK.LoginCallback callback) {
        // The value comes from SdkPrefs, as written by setLoginType.
        int loginType = getLoginType();
        Log.i(TAG, "type.." + loginType);

        // Types 2 to 4 are handed to TokenManager.handleAction; 0 and any unknown value show the
        // entry page.
        if (loginType == LoginManager.TYPE_DEVICE_LOGIN) {
            TokenManager.getInstance().login(callback);
        } else if (loginType == LoginManager.TYPE_ACCOUNT_LOGIN
                || loginType == LoginManager.TYPE_FACEBOOK_LOGIN
                || loginType == LoginManager.TYPE_GOOGLE_LOGIN) {
            TokenManager.getInstance().handleAction(loginType, callback);
        } else {
            loginEntry(callback);
        }
    }

    /**
     * Compares the stored expiry, in seconds, with TimeUtils.getNowSeconds. For example, a stored
     * 1000 with now at 1500 counts as expired. An empty value counts as not expired, and a
     * non-numeric value makes Long.valueOf throw NumberFormatException.
     */
    private boolean isSaveTokenExpired(String tokenExpTime) {
        long nowSeconds = TimeUtils.getNowSeconds();
        return !TextUtils.isEmpty(tokenExpTime) && Long.valueOf(tokenExpTime) < nowSeconds;
    }

    public void notifyLoginCancelled(EGSDK.LoginCallback callback) {
        // Code 3 is the cancellation result. The cached user is cleared before the caller is told.
        this.userInfo = null;
        if (callback != null) {
            callback.onLoginResult(3, null);
        }
    }

    public void clearUserInfo() {
        userInfo = null;
    }

    public void saveUserInfo(int errCode, EGSDK.UserInfo userInfo) {
        // Nothing is stored here; on code 0 the welcome overlay is shown for the given user.
        if (errCode == 0) {
            WelcomeOverlay.show(EGSDKImpl.getInstance().getActivity(), userInfo);
        }
    }

    public void setLoginType(int type) {
        // Accepts only 0 to 4, the TYPE_ constants. Any other value, such as 5, is ignored and the
        // previously saved type stays.
        if (type >= 0 && type <= 4) {
            SdkPrefs.saveLoginType(EGSDKImpl.getInstance().getActivity(), type);
        }

    }

    public int getLoginType() {
        Activity activity = EGSDKImpl.getInstance().getActivity();
        return SdkPrefs.getLoginType(activity);
    }

    /**
     * UI层登录结束后回调本函数
     */
    public void onUiLoginDone(int errCode, EGSDK.UserInfo userInfo) {
        EgUtil.log(TAG, "onUiLoginDone");
        // The UI path reports results through the same single callback as the other login paths.
        notifyLoginDone(errCode, userInfo);
    }

    public EGSDK.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setCurrentPage(String page) {
        this.currentPage = page;
    }

    public String getCurrentPage() {
        return this.currentPage;
    }

    public void resumeLogin(EGSDK.LoginCallback callback) {
        // Re-entry is fully delegated to TokenManager with the new callback.
        TokenManager.getInstance().resetLogin(callback);
    }

    public void release() {
    }

    public boolean hasPermissions(Context context, String[] permission) {
        return PermissionUtils.hasAllPermissions(context, permission);
    }

    public boolean hasPermissionsInActivity(Activity activity, String[] permission) {
        return PermissionUtils.hasAllPermissions(activity, permission);
    }

    /**
     * 未获取权限操作
     */
    public void requestPermissions(Activity activity, String[] permission) {
        DialogUtils.showPermissionDialog(activity, permission);
    }

    /**
     * 获取权限回调
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, EGSDK.ReqPermissionCallback callback) {
        EGSDKImpl egsdk = EGSDKImpl.getInstance();
        permissionCallback = callback;
        // Only request code 200 is handled; for other codes the callback is stored but never
        // called.
        if (requestCode == 200) {
            if (PermissionUtils.allGranted(grantResults)) {
                // When all permissions are granted, the SDK is initialized again with the
                // parameters EGSDKImpl already holds, and then 0 is reported.
                EGSDKImpl.getInstance().initSdk(egsdk.getActivity(), egsdk.getGameId(), egsdk.appId, egsdk.channelId, egsdk.extra);  //重新初始化SDK
                if (callback != null) {
                    callback.onReqResult(0);
                }
            } else {
                // If showRationale returns false, a denial dialog is built and shown and
                // permissionState becomes 1. If it returns true, the permission dialog is shown
                // again. In neither case is the callback told about the denial.
                if (!EGSDK.getInstance().showRationale(activity, permissions)) {
                    permissionDialog = DialogUtils.createPermissionDialog(activity, permissions);
                    if (permissionDialog != null) {
                        permissionDialog.show();
                    }
                    permissionState = 1;
                } else {
                    requestPermissions(activity, permissions);
                }
            }
        }
    }

    /**
     * 检查权限是否已全部授予，必要时请求权限
     */
    public boolean ensurePermissions(Activity activity, String rational, String deny, String[] permission, int requestCode) {
        boolean isAllGranted = hasPermissions(activity, permission);
        if (!isAllGranted) {
            boolean allow = hasPermissionsInActivity(activity, permission);
            if (!allow) {
                requestPermissions(activity, permission);
            }
        }
        // The return value reflects the state before any request; a request shown here does not
        // change it.
        return isAllGranted;
    }

    /**
     * 是否满足展示评分条件
     */
    private boolean shouldShowScore(Context context) {
        if (SdkPrefs.isScored(context)) {
            return false;
        }
        int interval = SdkPrefs.getIntervalDays(context);

        String lastTime = SdkPrefs.getConfig(context, SdkPrefs.LAST_SHOW_SCORE_KEY, "0");
        long nowTime = TimeUtils.getNowSeconds();
        long during = Long.valueOf(lastTime);
        // Integer division truncates to whole days. For example, 6.9 days after the last prompt
        // gives 6, which fails an interval of 7. The default last time of "0" gives a very large
        // count, so a first prompt passes.
        long days = (nowTime - during) / 60 / 60 / 24;

        EgUtil.log(TAG, "isShowScore.." + days);
        return days >= interval;
    }

    /**
     * 展示评分框
     */
    public void showScoreDialog(Context context, EGSDK.KSSDKResultCallback callback) {
        if (DialogUtils.isContextNull(context)) {
            return;
        }
        if (!shouldShowScore(context)) {
            return;
        }
        // The three listeners report through this field: 0 for praise, 1 for later and 2 for
        // feedback.
        scoreCallback = callback;
        CenteredDialog dialog = new CustomDialogBuilder(context).cancelable(false)
                .contentView(ResourceUtils.getLayoutId(context, "ks_score_dialog_layout"))
                .width(0.54)
                .height(0.5)
                .theme(ResourceUtils.getStyleId(context, "EGThemeDialog"))
                .build();

        dialog.show();
        // The timestamp is saved when the dialog is shown, whatever the user picks, so choosing
        // later still waits a full interval.
        SdkPrefs.saveConfig(context, SdkPrefs.LAST_SHOW_SCORE_KEY, String.valueOf(TimeUtils.getNowSeconds()));
        TextView titleTv = (TextView) findViewInDialog(context, dialog, "ks_dialog_title");
        LinearLayout praiseLl = (LinearLayout) findViewInDialog(context, dialog, "ks_dialog_praise_ll");
        LinearLayout badLl = (LinearLayout) findViewInDialog(context, dialog, "ks_dialog_bad_ll");
        LinearLayout laterLl = (LinearLayout) findViewInDialog(context, dialog, "ks_dialog_later_ll");
        // The localized title is a format string that receives the app name.
        titleTv.setText(String.format(ResourceUtils.getString(context, "ks_string_score_title"), EGSDKImpl.getInstance().getAppName()));
        praiseLl.setOnClickListener(new ScorePraiseListener(this, context, dialog));
        badLl.setOnClickListener(new ScoreFeedbackListener(this, context, dialog));
        laterLl.setOnClickListener(new ScoreLaterListener(this, dialog));
    }

    private View findViewInDialog(Context context, CenteredDialog dialog, String key) {
        // View ids are looked up by resource name at runtime through ResourceUtils.
        return dialog.findViewById(ResourceUtils.getViewId(context, key));
    }

    public void sendFeedbackEmail(Activity activity, String mailAddress) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(mailAddress)) {
            EgUtil.log(TAG, "请传入收件人的邮箱！");
            return;
        }
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
        String uriString = "mailto:" + mailAddress;
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        String appName = EgUtil.getAppName(activity);
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(ResourceUtils.getString(activity, "ks_string_faq_email_title"), appName));

        // The body is the localized text, then "android ," and then the device information.
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append(ResourceUtils.getString(activity, "ks_string_faq_email_text"));
        bodyBuilder.append("android ,");
        bodyBuilder.append(EgUtil.getDeviceInfo());
        intent.putExtra(Intent.EXTRA_TEXT, bodyBuilder.toString());

        String emailTip = ResourceUtils.getString(activity, "ks_string_faq_email_choose_app");
        activity.startActivity(Intent.createChooser(intent, emailTip));
    }

    public void fetchAnnoInfo(EGSDK.KSSDKGetInfoResultCallback callback) {
        // The result goes to AnnoInfoCallback, which forwards the message only when the code is 0.
        NetworkManager.getInstance().getAnnoSetting(new AnnoInfoCallback(this, callback));
    }
}
