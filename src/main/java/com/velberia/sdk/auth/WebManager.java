/*
 * Coordinates the SDK's web screens. It sets up WebViews with the eg_user bridge, opens link and
 * FAQ pages, and runs the start-up chain of audit check, announcement and advertisement.
 * checkAudit stores the game's LoadWebCallback; AuditCallback then either ends the flow at once or
 * calls showAnnounceOrAdv. Advertisements are fetched by loadAndShowAdv and filtered by hasAdv
 * against mute times in SdkPrefs, and results reach the game through notifyLoadWebResult. The
 * single instance keeps only the last callbacks, so a later checkAudit or openHrefPage replaces
 * the earlier one.
 */
package com.velberia.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velberia.sdk.activity.AnnounceActivity;
import com.velberia.sdk.activity.BaseActivity;
import com.velberia.sdk.activity.HrefWebActivity;
import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.bean.AdvInfo;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;
import com.velberia.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class WebManager {

    private final static String TAG = "WebMgr";

    private EGSDK.LoadWebCallback loadWebCallback;

    private static WebManager instance;


    public static WebManager getInstance() {
        // Created on first use.
        if (instance == null) {
            instance = new WebManager();
        }
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR_MR1)
    public void initWebView(WebView webview, BaseActivity activity){
        // JavaScript must be on for the eg_user bridge to be callable.
        webview.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21; older versions keep their default
        // behaviour.
        if(Build.VERSION.SDK_INT >= 21)
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webview.getSettings().setDomStorageEnabled(true);
        String appCachePath = activity.getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        // File access is turned off while DOM storage and the app cache stay on, with the cache in
        // the app's cache directory.
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAppCacheEnabled(true);
        // Each call registers a new bridge bound to this activity and WebView, reachable from page
        // scripts as eg_user.
        webview.addJavascriptInterface(new CenterJsBridge(activity, webview),"eg_user");

    }

    public void openHrefPage(final Activity activity, String url, EGSDK.LoadWebCallback callback){
        // Returns without storing the callback when the activity is reported invalid.
        if (DialogUtils.isActivityInvalid(activity)) {
            return;
        }
        // Stored so that a later notifyLoadWebResult, for example from the bridge's close call,
        // reaches this caller.
        this.loadWebCallback = callback;
        Intent it = new Intent(activity, HrefWebActivity.class);
        it.putExtra("href_url", url);
        activity.startActivity(it);
    }

    public void openFaq(Activity activity){
        if (DialogUtils.isActivityInvalid(activity)) {
            return;
        }
        Intent it = new Intent(activity, HrefWebActivity.class);
        it.putExtra("href_url", buildFaqUrl(activity));
        activity.startActivity(it);
    }

    private String buildFaqUrl(Activity activity) {

        HashMap<String, String> map = EgUtil.buildParams("yes", activity);
        // Adds the short display name of the device time zone, without daylight time.
        map.put("displayName", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        return EGHttpUtil.appendParams("https://center.example/faq", map);
    }

    public void checkAudit(final Activity activity, EGSDK.LoadWebCallback callback){
        this.loadWebCallback = callback;
        NetworkManager.getInstance().checkIsAudit(new AuditCallback(this, activity));
    }

    /**
     * Set by checkNewMessage and read by MessageCallback, which is why it is package-visible.
     */
    EGSDK.KSSDKResultCallback resultCallback;

    public void checkNewMessage(final EGSDK.KSSDKResultCallback callback){
        this.resultCallback = callback;
        NetworkManager.getInstance().getNewMsgNum(new MessageCallback(this));
    }


    final void showAnnounceOrAdv(Activity activity) {
        // The announcement comes first; advertisements are fetched here only when the announcement
        // is suppressed.
        if (shouldShowAnnounce(activity)) {
            Intent it = new Intent(activity, AnnounceActivity.class);
            activity.startActivity(it);
        } else {
            loadAndShowAdv(activity);
        }
    }

    public void loadAndShowAdv(final Activity activity){
        // AdvCallback dismisses this loading dialog when the reply arrives.
        DialogUtils.showDefaultLoading(activity);
        NetworkManager.getInstance().getAdvertiseData(new AdvCallback(this, activity));
    }

    /**
     * 根据公告界面state计算是否显示公告，公告只显示一次，如果在公告界面选择了不会再显示或者当前系统时间小于公告的失效时间，
     * 公告不会再弹出，否则会弹出。
     * @return false:不会再显示公告，true:显示公告
     */
    private boolean shouldShowAnnounce(Activity activity) {

        // The key anno holds the time the announcement was muted. A time earlier than
        // TimeUtils.getIntervalStartTime() has expired, so the entry is deleted and the
        // announcement shows. A later time keeps it hidden, and no entry means it shows.
        // Non-numeric text makes Long.valueOf throw.
        Map<String,String> advIdMap = SdkPrefs.getAdvMap(activity);
        if(advIdMap != null && advIdMap.containsKey("anno")){
            Long time = Long.valueOf(advIdMap.get("anno"));
            if(time < TimeUtils.getIntervalStartTime()){
                SdkPrefs.removeAdvId(activity,"anno");
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }

    }

    /**
     * 根据后台传的广告id列表判断是否需要显示广告
     */
    final boolean hasAdv(Activity activity, AdvInfo advInfo) {
        // An empty or missing id list from the server means there is nothing to show.
        if(advInfo == null || advInfo.getIdList() == null
                || advInfo.getIdList().size() == 0) {
            return false;
        }

        List<String> advIdList = advInfo.getIdList();
        Map<String,String> advIdMap = SdkPrefs.getAdvMap(activity);
        // With no mute records, every listed advertisement is eligible and the method returns
        // true.
        if(advIdMap != null && advIdMap.size() > 0 && advIdList.size() > 0){

            // Expired records are deleted while they are collected, so this call also changes
            // SdkPrefs.
            List<String> blockedAdvIds = collectBlockedAdvIds(activity, advIdList, advIdMap);//这里判断的是弹过的广告且在规定时间内的进行拦截
            Set<String> alreadyShowIds = advIdMap.keySet();//获取弹过的广告id
            if(advIdMap.containsKey("anno")){
                // Both branches apply the same test: false when every listed id has a record or
                // every listed id is still blocked. With ids [a, b] and records {a: recent}, one
                // of two is blocked and b has no record, so the result is true.
                if(alreadyShowIds.containsAll(advIdList) || blockedAdvIds.size() == advIdList.size()){
                    return false;
                }
            } else if(alreadyShowIds.containsAll(advIdList) || blockedAdvIds.size() == advIdList.size()){
                return false;
            }
        }
        return true;
    }

    private List<String> collectBlockedAdvIds(Activity activity, List<String> advIdList, Map<String, String> advIdMap) {
        Set<String> alreadyShowIds = advIdMap.keySet();
        // The list is also stored in LoginManager.blockedAdvIds and replaced on each call, so it
        // always holds the latest check.
        LoginManager.getInstance().blockedAdvIds = new ArrayList<>();

        for(int i =0; i < advIdList.size(); ++i){
            if(alreadyShowIds.contains(advIdList.get(i))){
                // Ids stored before the current interval start have expired and are removed; newer
                // ones stay blocked. Ids with no record count as neither.
                if(Long.valueOf(advIdMap.get(advIdList.get(i))) < TimeUtils.getIntervalStartTime()){

                    SdkPrefs.removeAdvId(activity, advIdList.get(i));
                }else{
                    LoginManager.getInstance().blockedAdvIds.add(advIdList.get(i));
                }
            }
        }
        return LoginManager.getInstance().blockedAdvIds;
    }

    String buildAdvData(Activity activity, AdvInfo advInfo){

        // Combines the server data with the current mute records, read after hasAdv has removed
        // the expired ones.
        return JsonParser.buildAdvJson(advInfo, SdkPrefs.getAdvMap(activity));
    }

    public void notifyLoadWebResult(int result) {
        EgUtil.log(TAG, "notifyLoadwebResult:" + result);
        // With no stored callback the result is only logged.
        if(loadWebCallback != null) {
            loadWebCallback.onLoadWebResult(result);
        }
    }
}
