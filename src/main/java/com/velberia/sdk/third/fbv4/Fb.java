/*
 * Wraps the Facebook SDK for login, feed and photo sharing, game requests, app invites and app
 * event logging, kept as one lazily created instance. init must run first, because it creates the
 * CallbackManager that the login, share and game request callbacks register with and that
 * onActivityResult forwards to. Login, feed and request share one path through pendingAction:
 * requestToken reuses a valid cached token or posts a login runnable, requestUserInfo issues a
 * Graph me request, and handlePendingAction runs the step for the current action. Results go back
 * through the LoginCallback, FeedCallback and InviteCallback fields, which each public entry point
 * replaces.
 */
package com.velberia.sdk.third.fbv4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class Fb {

    private static final String TAG = "Fb";

    /**
     * Looked up in the current token by hasPublishPermission; any action other than LOGIN reuses a
     * cached token only when the token holds this permission.
     */
    private static final String PERMISSION_PUBLISH = "publish_actions";

    /**
     * Bundle key under which onSaveInstanceState stores pendingAction's name and from which
     * onCreate reads it back.
     */
    private final String pendingActionKey = "com.enjoygame.sdk.third.fb.any:PendingAction";

    /**
     * Set by requestToken from the SDK's current token; requestUserInfo reads this field, so it
     * reflects the last requestToken call.
     */
    AccessToken accessToken;
    /**
     * Host activity used for posting to the UI thread, dialogs, loading and event logging; most
     * public methods dereference it, so init or setActivity must run first.
     */
    Activity activity;

    //Facebook sdk
    private CallbackManager callbackManager;
    
    ShareDialog shareDialog;
    GameRequestDialog gameRequestDialog;
    
    /**
     * When true, requestUserInfo shows no loading dialog; login overwrites it on each call and
     * other actions keep the last value.
     */
    private boolean silentLogin = true;
    /**
     * Read once when the instance is created, from the SDK's own LoginManager rather than the
     * Facebook one imported here.
     */
    boolean autoLogin = com.velberia.sdk.auth.LoginManager.getInstance().isAutoLogin();

    /**
     * Selects what requestToken, requestUserInfo and handlePendingAction do; it is NONE until an
     * entry point sets it, and it survives recreation through onSaveInstanceState and onCreate.
     */
    public Fb.PendingAction pendingAction = PendingAction.NONE;

    private static Fb instance = null;

    /**
     * Creates the shared instance on the first call; the public constructor still allows separate
     * instances that share no state with it.
     */
    public static Fb getInstance() {
        if (instance == null) {
            instance = new Fb();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AppEventsLogger.activateApp(activity.getApplication());
        // Must come before the two registerCallback calls below, because it assigns the
        // callbackManager they receive.
        registerLoginCallback();

        shareDialog = new ShareDialog(activity); 
        shareDialog.registerCallback(callbackManager, shareCallback);
        
        gameRequestDialog = new GameRequestDialog(activity);
        // Game request results go to FbGameRequestCallback, which reports the recipient count, -2
        // or -1 to inviteCallback.
        gameRequestDialog.registerCallback(callbackManager, new FbGameRequestCallback(this));
    }
    
    public Fb() {
	}

	public void onDestroy() {
    }

    private void registerLoginCallback() {
        // Each init call creates a new CallbackManager, so onActivityResult forwards only to the
        // callbacks registered by the latest init.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,new FbLoginCallback(this));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the action saved by onSaveInstanceState; valueOf throws
            // IllegalArgumentException for a name that matches no constant, so renaming a constant
            // breaks restoring older saved state.
            String name = savedInstanceState.getString(pendingActionKey);
            if (name != null) {
                pendingAction = PendingAction.valueOf(name);
            }
        }
    }

    /**
     * Set by notifyLoginResult and cleared when requestUserInfo finds no token;
     * handlePendingAction requires it to be non-null for FEED and REQUEST.
     */
    public FbUserInfo mLastUser;
    private LoginCallback loginCallback;
    InviteCallback inviteCallback;
    FeedCallback feedCallback;

    public void login(boolean silentLogin, LoginCallback cb) {
        EgUtil.log(TAG, "login");
        this.silentLogin = silentLogin;
        this.loginCallback = cb;

        // LOGIN lets requestToken accept any valid cached token, skipping the publish permission
        // test.
        pendingAction = PendingAction.LOGIN;
        requestToken();
    }
    
    /**
     * Set by FbFeedRunnable; handlePendingAction reads only its Url entry as the link to share.
     */
    Map<String, String> feedParams;

    final void requestToken() {
        EgUtil.log(TAG, "1. getToken");
        accessToken = AccessToken.getCurrentAccessToken();
        // 已有可用token时直接获取用户信息，否则在UI线程重新登录
        if (accessToken != null && !accessToken.isExpired() && 
                (pendingAction == PendingAction.LOGIN || hasPublishPermission())) {
            EgUtil.log(TAG, "1. getToken cached");
            requestUserInfo();
        } else {
            activity.runOnUiThread(new LoginWithPublishRunnable(this));
        }
    }

    /**
     * With no token, a pending FEED fails both the feed and invite callbacks with -1, a pending
     * REQUEST the invite callback. Any other action fails the login.
     */
    final void requestUserInfo() {
        EgUtil.log(TAG, "2. getUserInfoByToken");
        if (accessToken == null) {
            mLastUser = null;
            if (pendingAction == PendingAction.FEED) {
                if (feedCallback != null) {
                    feedCallback.onFeedResult(-1);
                }
                if (inviteCallback != null) {
                    inviteCallback.onInviteResut(-1);
                }
            } else if (pendingAction == PendingAction.REQUEST) {
                if (inviteCallback != null) {
                    inviteCallback.onInviteResut(-1);
                }
            } else {
                notifyLoginResult(null, -1);
            }
            EgUtil.log(TAG, "2. getUserInfoByToken null");
            return;
        }

        // The loading dialog appears only for non-silent calls and only when an activity is set.
        if (!silentLogin && activity != null) {
            DialogUtils.showLoading(activity, "Loading");
        }
        EgUtil.log(TAG, "2. getUserInfoByToken token_for_business");
        // The reply is handled asynchronously by MeRequestCallback.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new MeRequestCallback(this));
        request.executeAsync();
    }

    final void handlePendingAction() {
        // 3. 登录
        EgUtil.log(TAG, "3. handleUserInfoByPendingAction");
        if (pendingAction == PendingAction.LOGIN) {
            Bundle bundle = new Bundle();
            bundle.putString("fields", "token_for_business");
            // Uses the SDK's current token rather than the accessToken field, and asks /me/ only
            // for token_for_business; TokenRequestCallback handles the reply.
            AccessToken token = AccessToken.getCurrentAccessToken();
            GraphRequest request = new GraphRequest(token, "/me/", bundle, HttpMethod.GET, new TokenRequestCallback(this));
            request.executeAsync();
        // 4. 发送feed
        } else if (pendingAction == PendingAction.FEED) {
            boolean canShow = ShareDialog.canShow(ShareLinkContent.class);
            // Fails with -1 when there is no user, no feed parameters, or the link dialog cannot
            // show; unlike requestUserInfo's FEED path, inviteCallback is not told.
            if (mLastUser == null || feedParams == null || !canShow)  {
                if (feedCallback != null) {
                    feedCallback.onFeedResult(-1);
                }
                EgUtil.log(TAG, "feed failed. "+mLastUser+"/"+feedParams+"/"+canShow);
                return;
            }
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                EgUtil.log(TAG, "feed can show now");
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentUrl(Uri.parse(feedParams.get("Url")));
                EgUtil.log(TAG, " Url="+feedParams.get("Url"));
                // The dialog itself is built and shown by ShareLinkRunnable on the UI thread.
                activity.runOnUiThread(new ShareLinkRunnable(this, builder));
            }
            // 5. 发送自定义请求
        } else if (pendingAction == PendingAction.REQUEST) {
            // A request needs inviteParams as well as a known user; without either it reports -1
            // to inviteCallback only.
            if (mLastUser == null || inviteParams == null) {
                EgUtil.log(TAG, "request failed");
                if (inviteCallback != null) {
                    inviteCallback.onInviteResut(-1);
                }
                return;
            }
            activity.runOnUiThread(new GameRequestRunnable(this));
        }
    }

    public void logout() {
        EgUtil.log(TAG, "logout");
        // The work is posted as NoOpRunnable on the UI thread; logout itself changes no field
        // here, so mLastUser and pendingAction keep their values.
        activity.runOnUiThread(new NoOpRunnable(this));
    }

    /**
     * Read by handlePendingAction for REQUEST; a null value fails the request with -1.
     */
    Map<String, String> inviteParams;

    public void request(String message, final Fb.InviteCallback cb) {
        EgUtil.log(TAG, "message="+message);
        // Replaces any earlier invite callback, so only the latest caller hears later results.
        inviteCallback = cb;
        activity.runOnUiThread(new RequestMessageRunnable(this, message));
    }

    public void feed(final Map<String, String> msg, Fb.FeedCallback cb) {
        feedCallback = cb;
        // feedParams and FEED are set inside FbFeedRunnable on the UI thread, so pendingAction
        // changes only once that runnable runs.
        activity.runOnUiThread(new FbFeedRunnable(this, msg));
    }

    public void invite(final String appLinkUrl, final String previewImageUrl) {
        // No callback is stored for invites, so nothing is reported back.
        activity.runOnUiThread(new FbAppInviteRunnable(this, appLinkUrl,previewImageUrl));
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        EgUtil.log(TAG, "onActivityResult");
        // Needs init to have set callbackManager; login, share and game request results all come
        // back through this call.
        callbackManager.onActivityResult(requestCode, responseCode, intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        EgUtil.log(TAG, "onSaveInstanceState");
        outState.putString(pendingActionKey, pendingAction.name());
    }

    /**
     * Receives the results of shareDialog, for both link and photo shares; it is registered in
     * init.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FbShareCallback(this);

    /**
     * Saved and restored by constant name; handlePendingAction acts only on LOGIN, FEED and
     * REQUEST.
     */
    public static enum PendingAction {

        NONE,

        LOGIN,

        REQUEST,

        FEED,

        POST_STATUS_UPDATE,

        POST_PHOTO;
    }

    public static interface FeedCallback {

        /**
         * @param state -1:failed,-3:network error,-4:screenshot failed
         */
        public void onFeedResult(int state);
    }

    public static interface InviteCallback {

        /**
         * @param state >=0:sent request to N friends,-1:failed,-2:cancel
         */
        public void onInviteResut(int state);
    }

    public static interface LoginCallback {

        /**
         * @param info user info, null on failure
         * @param state -1:failed
         */
        public void onLoginResult(FbUserInfo info, int state);
    }

    final void notifyLoginResult(FbUserInfo info, int state) {
        EgUtil.log(TAG, "notifyResult:" + state + " user:" + info);
        //如果返回的userinfo为null,直接判定为登录失败
        mLastUser = info;
        // A null info is reported as -1 whatever state was passed: for example,
        // notifyLoginResult(null, 0) gives onLoginResult(null, -1).
        if (info == null) {
            if (loginCallback != null) {
                EgUtil.log(TAG, "Notify OnLoginCallback.onLoginResult");
                loginCallback.onLoginResult(info, -1);
            }
            return;
        }
        EgUtil.log(TAG, "Goet user.code:" + state);
        EgUtil.log(TAG, "Goet user.name:" + info.userName);
        EgUtil.log(TAG, "Goet user.token:" + info.businessToken);

        if (loginCallback != null) {
            EgUtil.log(TAG, "Notify OnLoginCallback.onLoginResult");
            loginCallback.onLoginResult(info, state);
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Reads the SDK's current token rather than the accessToken field.
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION_PUBLISH);
    }
    
    public void loggerLevel(int levelId) {
        // levelId is widened to double and passed as the event's value.
        AppEventsLogger.newLogger(activity).logEvent(
                "fb_mobile_level_achieved", levelId);
    }
    
    public void loggerTutorial() {
        AppEventsLogger.newLogger(activity).logEvent("fb_mobile_tutorial_completion");
    }
    
    public void logPurchase(double price) {
        // The currency is always USD; BigDecimal.valueOf goes through the double's shortest
        // decimal string, so 0.99 stays 0.99 rather than its binary expansion.
        AppEventsLogger.newLogger(activity).logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"));
    }
    
    public void logEvent(String eventName) {
        AppEventsLogger.newLogger(activity).logEvent(eventName);
    }
    
    public void sceenShotToFbShare(final Fb.FeedCallback cb) {
        feedCallback = cb;
        // FEED is set before the capture; when no bitmap is obtained, -4 is reported.
        pendingAction = PendingAction.FEED;
        Bitmap bitmap = captureScreen();
        if (bitmap == null) {
            if (feedCallback != null) {
                feedCallback.onFeedResult(-4);
            }  
            return;
        }
        FBImageShare(bitmap , cb);
    }
    
    private Bitmap captureScreen() {
        // Returns null when the activity is missing or finishing; otherwise it returns the decor
        // view's drawing cache.
        if (activity != null && !activity.isFinishing()){
            View view = activity.getWindow().getDecorView();
            // The cache is enabled and built so the current window is rendered into a bitmap, and
            // it stays enabled after the call.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            return view.getDrawingCache();
        }
        
        return null;
    }
    
    public void FBImageShare(final Bitmap bitmap , final Fb.FeedCallback cb) {
        feedCallback = cb;
        pendingAction = PendingAction.FEED;
        
        // A missing or finishing activity ends the share with no callback.
        if (activity == null || activity.isFinishing()){
            return ;
        }
        
        //检查网络是否可用
        if(!EgUtil.isNetworkConnected(activity)){
            if (feedCallback != null) {
                feedCallback.onFeedResult(-3);
            }
            return ;
        }
        

        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        // If the photo dialog cannot show, the method returns with no callback; when it does show,
        // the result arrives through shareCallback.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        }
    }
}
