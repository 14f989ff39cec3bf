/*
 * Unity game activity that links the game to several SDKs. Its public EG..., fir... and bi...
 * methods forward requests to EGSDK, the Fb helper, Firebase, Cafe and KSBiSdk. Results go back to
 * the Unity object GameMain through UnitySendMessage as small JSON strings that hold a code.
 * Lifecycle, focus, configuration and input events go to the inherited Unity player, and most
 * lifecycle events also go to EGSDK. The login callback registered in onCreate keeps mUid up to
 * date, and EGPay and EGTestUnBindDevice check it before acting.
 */
package com.velberia.kssdkplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.velberia.cafesdk.Cafe;
import com.velberia.ksbisdk.KSBiSdk;
import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDK.LoadWebCallback;
import com.velberia.sdk.api.EGSDK.LoginCallback;
import com.velberia.sdk.api.EGSDK.PayCallback;
import com.velberia.sdk.api.EGSDK.ReqPermissionCallback;
import com.velberia.sdk.api.EGSDK.UserInfo;
import com.velberia.sdk.third.fbv4.Fb;
import com.velberia.sdk.third.fbv4.Fb.FeedCallback;
import com.velberia.sdk.third.firebase.Firebase;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";
    protected UnityPlayer mUnityPlaer;

    /**
     * Set to this in onCreate. It is the Activity handed to the EGSDK web, FAQ, score and
     * permission calls, and initBISDK reads its application context, so those calls need onCreate
     * to have run.
     */
    private Activity mActivity;
    /**
     * Uid of the logged-in user. It is set only on login success and cleared on logout, cancel,
     * any other login code and the EGLoginOut callback; null means no user is logged in.
     */
    private String mUid;

    /**
     * Shared by EGFaceBookShare and both branches of EGFBImageShare, so every share reports to
     * GameMain.OnFBShareResult; for example, code 0 becomes {"code":0}.
     */
    private FeedCallback feedCallback = new FeedCallback() {
        @Override
        public void onFeedResult(int code) {
            UnityPlayer.UnitySendMessage("GameMain", "OnFBShareResult", "{\"code\":" + Integer.toString(code) + "}");
        }
    };

    @Override

    protected void onCreate(Bundle bundle) {

        // Window features must be requested before the content view is set, and
        // UnityPlayerActivity.onCreate sets it, so this call has to come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // Reported on every creation of this activity, before the login callback below is in
        // place.
        KSBiSdk.getInstance().connectDevice();
        this.mActivity = this;
        // UnityPlayerActivity.onCreate has already made the player (mUnityPlayer) and shown it; the lifecycle
        // and input below go to that one, so no second player is made here.
        EGSDK.getInstance().addActivity(this);

        // Maps each login result code to one Unity message and keeps mUid in step, so that EGPay
        // sees the current login state.
        EGSDK.getInstance().setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginResult(int code, UserInfo userInfo) {
                switch (code) {
                    case EGSDK.CODE_USER_LOGIN_SUCCESS:
                        // Stored before the BI call and the Unity message, so a pay request made
                        // in reply to OnLoginResult already finds a uid.
                        mUid = userInfo.uid;

                        logLoginSuccess(mUid);


                        if (BuildConfig.DEBUG) {
                            Log.d(TAG, "onLoginResult: " + userInfo.uid + "  uname: " + userInfo.account);
                        }
                        // JSON is built by string concatenation. For uid u1, token t, account a
                        // and accountBound true this gives {"code":<success
                        // code>,"uid":"u1","token":"t","uname":"a","isRelated":"true"}; isRelated
                        // carries accountBound's string form in quotes.
                        UnityPlayer.UnitySendMessage("GameMain", "OnLoginResult", "{\"code\":" + Integer.toString(code) + ",\"uid\":\"" + userInfo.uid + "\",\"token\":\"" + userInfo.token + "\",\"uname\":\"" + userInfo.account + "\""+",\"isRelated\":\""+userInfo.accountBound+"\"}");
                        break;
                    case EGSDK.CODE_USER_LOGOUT:
                        mUid = null;
                        // Logout is reported under OnLogoutResult, the same message EGLoginOut
                        // sends, not under OnLoginResult.
                        UnityPlayer.UnitySendMessage("GameMain", "OnLogoutResult", "{\"code\":" + Integer.toString(EGSDK.CODE_USER_LOGOUT) + "}");
                        break;
                    case EGSDK.CODE_USER_LOGIN_CANCEL:
                        mUid = null;
                        UnityPlayer.UnitySendMessage("GameMain", "OnLoginResult", "{\"code\":" + Integer.toString(EGSDK.CODE_USER_LOGIN_CANCEL) + "}");
                        break;
                    default:
                        mUid = null;
                        // Any code not matched above reaches Unity as CODE_USER_LOGIN_FAIL, so the
                        // game sees one failure code whatever the SDK sent.
                        UnityPlayer.UnitySendMessage("GameMain", "OnLoginResult", "{\"code\":" + Integer.toString(EGSDK.CODE_USER_LOGIN_FAIL) + "}");
                        break;
                }
            }
        });

    }


    @Override
    public void onStop() {
        // EGSDK is told before the activity stops; onStart does the reverse and tells EGSDK after
        // super.onStart.
        EGSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        EGSDK.getInstance().onStart();
    }

    @Override
    protected void onDestroy() {
        // The Unity player is shut down first, then the activity, and EGSDK is destroyed last.
        mUnityPlayer.quit();
        super.onDestroy();
        EGSDK.getInstance().destroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause goes to the Unity player and to BI; EGSDK gets no pause call here, only onResume.
        mUnityPlayer.pause();
        KSBiSdk.getInstance().onPuse();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        KSBiSdk.getInstance().onResume();
        EGSDK.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EGSDK receives every activity result, including request codes it did not start, and
        // decides which ones are its own.
        EGSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 0 is sent to Unity; any other permission result produces no message.
        EGSDK.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, new ReqPermissionCallback() {
            @Override
            public void onReqResult(int code) {
                if (code == 0) {
                    UnityPlayer.UnitySendMessage("GameMain", "OnPermissionResult", "{\"code\":" + Integer.toString(code) + "}");
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The Unity player reacts to rotation and other configuration changes only when they are
        // passed on to it here.
        this.mUnityPlayer.configurationChanged(configuration);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only KeyEvent.ACTION_MULTIPLE goes straight to Unity; other key events take the normal
        // dispatch path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return this.mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up, key-down, touch and generic motion events all go to the Unity player, and its
        // return value is used as the result, so the activity's default handling of them does not
        // run.
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        EGSDK.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Arguments pass straight to EGSDK.init; projectId is also written to the log.
     */
    protected void initKsSDK(Activity activity, String appId, String appKey, String projectId, String jpushId, Bundle bundle) {
        Log.d(TAG, "initKsSDK: " + projectId);

        EGSDK.getInstance().init(activity, appId, appKey, projectId, jpushId, bundle);
    }

    protected void initCafeSDK(Activity activity, int appid, String appkey, String pid) {
        Log.d(TAG, "initCafeSDK: " + appid);
        // Cafe.cafeInit takes (activity, cafeId, clientId, clientSecret), so appkey becomes the
        // client id and pid the client secret; this must run before EGOpenCafe.
        Cafe.getInstance().cafeInit(activity, appid, appkey, pid);
    }

    public void EGLogin() {
        EGSDK.getInstance().login();
    }

    public void EGAssociaAccount(){
        EGSDK.getInstance().AssociaAccount();
    }

    public void EGSwitchAccount() {
        EGSDK.getInstance().switchAccount();
    }


    public void EGOpenUserCenter() {
        EGSDK.getInstance().openUCenter();
    }

    public void EGShowBindTipsView() {
        EGSDK.getInstance().showBindTipsView();
    }

    public void EGOpenFAQ() {
        EGSDK.getInstance().openFAQWeb(mActivity);
    }

    public void EGFAQToEmail(String email) {
        EGSDK.getInstance().faqToEmail(mActivity, email);
    }

    public void EGGetFaqNewMgsNum() {
        // The code from the new-message query is sent as is to OnGetFaqNewMgsNumResult.
        EGSDK.getInstance().getNewMessageNum(new EGSDK.KSSDKResultCallback() {
            @Override
            public void onResult(int code) {
                UnityPlayer.UnitySendMessage("GameMain", "OnGetFaqNewMgsNumResult", "{\"code\":" + Integer.toString(code) + "}");
            }
        });
    }

    public void EGLoginOut() {
        EGSDK.getInstance().logout(new LoginCallback() {
            @Override
            public void onLoginResult(int code, UserInfo userInfo) {
                // The callback ignores its code and userInfo: it always clears mUid and reports
                // CODE_USER_LOGOUT.
                mUid = null;
                UnityPlayer.UnitySendMessage("GameMain", "OnLogoutResult", "{\"code\":" + Integer.toString(EGSDK.CODE_USER_LOGOUT) + "}");
            }
        });
    }

    public void EGPay(String goods_id,String goods_name, String role_id,String server_id, String pay_description,String notify_cp_url) {
        // With no logged-in user the order is never sent; Unity gets code 3 right away under the
        // same OnPayResult message.
        if(mUid == null) {
            UnityPlayer.UnitySendMessage("GameMain", "OnPayResult", "{\"code\":" + Integer.toString(3) + "}");
            return;
        }
        // Every argument is stored under its own parameter name; a null argument is stored as a
        // null value, because HashMap accepts nulls.
        Map<String, String> map = new HashMap<String, String>();
        map.put("goods_id", goods_id);
        map.put("goods_name", goods_name);
        map.put("role_id", role_id);
        map.put("server_id", server_id);
        map.put("pay_description", pay_description);
        map.put("notify_cp_url", notify_cp_url);

        EGSDK.getInstance().pay(map, new PayCallback() {
            @Override
            public void onPayResult(int code) {
                UnityPlayer.UnitySendMessage("GameMain", "OnPayResult", "{\"code\":" + Integer.toString(code) + "}");
            }
        });
    }

    public void EGOpenAdvAndAnno() {
        EGSDK.getInstance().openAnnounce(mActivity, new LoadWebCallback() {
            @Override
            public void onLoadWebResult(int code) {
                // Only code 1 reaches Unity; other results of loading the notice page send
                // nothing.
                if (code == 1) {
                    UnityPlayer.UnitySendMessage("GameMain", "OnLoadWebResult", "{\"code\":" + Integer.toString(code) + "}");
                }
            }
        });
    }

    public void EGOpenStoreScore() {
        EGSDK.getInstance().showScoreDialog(mActivity, new EGSDK.KSSDKResultCallback() {
            @Override
            public void onResult(int code) {
                UnityPlayer.UnitySendMessage("GameMain", "OnScoreResult", "{\"code\":" + Integer.toString(code) + "}");
            }
        });
    }

    public void EGOpenHrefAc(String title) {
        EGSDK.getInstance().openHrefWeb(mActivity, title, new LoadWebCallback() {
            @Override
            public void onLoadWebResult(int code) {
                // Same rule as EGOpenAdvAndAnno: only code 1 is forwarded to OnLoadWebResult.
                if (code == 1) {
                    UnityPlayer.UnitySendMessage("GameMain", "OnLoadWebResult", "{\"code\":" + Integer.toString(code) + "}");
                }
            }
        });

    }

    public void EGOpenCafe() {
        // Uses the Activity stored by initCafeSDK, so that call must have happened first.
        Cafe.getInstance().openCafe();
    }

    public void EGGetAnnoSet() {
        EGSDK.getInstance().getAnnoSetting(new EGSDK.KSSDKGetInfoResultCallback() {
            @Override
            public void onInfoResult(int code, String annoInfo) {
                // annoInfo (the server's notice JSON) goes as a quoted JSON string.
                UnityPlayer.UnitySendMessage("GameMain", "OnNoticeInfoResult", "{\"code\":" + Integer.toString(code) + ",\"noticeInfo\":" + JSONObject.quote(annoInfo) + "}");

            }
        });
    }


    public void EGFaceBookShare(String shareParam) {
        Map<String, String> map = new HashMap<String, String>();
        // The share parameter is sent only as the "Url" entry of the feed map.
        map.put("Url", shareParam);


        Fb.getInstance().feed(map, feedCallback);
    }

    public void EGFaceBookInvite(String title) {
        Fb.getInstance().request(title, new Fb.InviteCallback() {
            @Override
            public void onInviteResut(int code) {
                UnityPlayer.UnitySendMessage("GameMain", "OnFBInviteResult", "{\"code\":" + Integer.toString(code) + "}");
            }
        });
    }

    public void EGFBImageShare(String imgPath) {
        // A null or empty path shares a screenshot instead of a file; both paths report through
        // feedCallback.
        if (TextUtils.isEmpty(imgPath)) {

            Fb.getInstance().sceenShotToFbShare(feedCallback);
        } else {
            try (FileInputStream fis = new FileInputStream(imgPath)) {
                // A file that exists but cannot be decoded gives a null bitmap, which is passed on
                // unchecked.
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                Fb.getInstance().FBImageShare(bitmap, feedCallback);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A missing file still gets an answer: -1 goes through feedCallback, so Unity
                // receives OnFBShareResult.
                feedCallback.onFeedResult(-1);
            } catch (IOException e) {
                // Closing the stream failed after the share had started.
                e.printStackTrace();
            }
        }
    }

    /**
     * Facebook  记录当前游戏level
     *
     * @param level the level reached
     */
    public void EGFBLoggerLevel(int level) {
        Fb.getInstance().loggerLevel(level);
    }

    /**
     * Facebook  记录内购订单价格
     *
     * @param money money
     */
    public void EGFBLoggerPurchase(double money) {
        Fb.getInstance().logPurchase(money);
    }

    /**
     * Facebook  记录tutorial 事件
     */
    public void EGFBLoggerTutorial() {
        Fb.getInstance().loggerTutorial();
    }


    public void EGFBLoggerCustomEvent(String eventname) {
        Fb.getInstance().logEvent(eventname);
    }

    /**
     * 连接Google play 服务
     */
    public void EGConnectGoogle() {
        EGSDK.getInstance().connectGoogle();
    }


    public void EGShowGpAchivement() {
        EGSDK.getInstance().doShowAchievements();
    }

    /**
     * 解锁google play 成就。
     * @param id 传对应后台配置的id。
     */
    public void EGUnlockAchivement(String id) {
        EGSDK.getInstance().achievementUnlock(id);
    }


    public void EGTestUnBindDevice() {
        // Without a logged-in user this does nothing and sends no message to Unity.
        if(mUid == null ){
            return;
        }
        EGSDK.getInstance().resetDevice();
    }

//// ------------------------FireBase接口--------------------------------
    /**
     * FireBase 上传游戏升级事件
     */
    public void firLogLevelUp(String item,long levelId){
        // Both values go to Firebase unchanged; levelId is a long.
        Firebase.getInstance().logLevelUpEvent(item,levelId);
    }

    /**
     * FireBase 上传游戏内购物消耗事件
     * @param item 消耗的物品名称
     * @param ads  物品代表的广告类型  没有为null
     * @param val  物品价值
     */
    public void firSendVisualCurEvent(String item,String ads,long val){
        Firebase.getInstance().logSpendVisualCurEvent(item,ads,val);
    }

    public void firLogTutorialBegin(){
        Firebase.getInstance().logTutorialBeginEvent();
    }

    public void firLogTutorialEnd(){
        Firebase.getInstance().logTutorialEndEvent();
    }

    public void firLogEvent(String item_id,String item_name){
        // item_name is the item's name, not JSON: it goes as the event's item_name parameter.
        Bundle params = new Bundle();
        // item_id names the Firebase event, and this Bundle carries its only parameter.
        params.putString("item_name", item_name);
        Firebase.getInstance().logCustomeEvent(item_id, params);
    }

     //// ------------------------大数据接口--------------------------------
     public void initBISDK(){
         // Uses the application context, so the SDK does not hold on to this activity; mActivity
         // must already be set by onCreate.
         KSBiSdk.getInstance().initBISDK(mActivity.getApplicationContext());
     }

    public void biConnectDevice(){
        KSBiSdk.getInstance().connectDevice();
    }

    public void biRoleLogin(String json){
        // An empty json string gives a null RoleInfo, which is handed on to roleLogin as it is.
        RoleInfo roleInfo = PluginUtils.json2Object(json, RoleInfo.class);
        KSBiSdk.getInstance().roleLogin(roleInfo);
    }

    public void biRoleLevelUp(String json){
        // Missing, empty or unparsable JSON, or JSON with no roleLevel field, gives the level "0".
        String level = PluginUtils.getRoleUpLevel(json);
        KSBiSdk.getInstance().roleLevelUp(level);
    }

    public void biLogPayFinish(String json){
        PayInfo payInfo = PluginUtils.json2Object(json, PayInfo.class);
        KSBiSdk.getInstance().logPayFinish(payInfo);
    }

    public void biLogCustomEvent(String eventId,String eventData){

        KSBiSdk.getInstance().logCustomeEvent(eventId,eventData);
    }

    public void biLogCustomeEventWithInfo(String json){
        // As in biRoleLogin, an empty string gives a null EventInfo.
        EventInfo eventInfo = PluginUtils.json2Object(json, EventInfo.class);
        KSBiSdk.getInstance().logCustomEventWithInfo(eventInfo);
    }

    private void logLoginSuccess(String uid){
        // Called from the login-success branch, so BI learns the uid before Unity is told.
        KSBiSdk.getInstance().accLoginSuccess(uid);
    }
}
