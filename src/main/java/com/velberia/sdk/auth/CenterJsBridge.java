/*
 * Exposes the methods a WebView page calls through the JavaScript name eg_user, which
 * WebManager.initWebView registers. The page uses them to close or log out, read the login token,
 * copy text, mute advertisements, open links and start payments. Payment calls fill PayManager's
 * shared payParams map and hand over a JsNotifier, so a result can be pushed back into the page's
 * named callback. The recharge result either refreshes the personal center or queries the balance
 * through PayResultCallback, which reads payParams again. Methods marked @JavascriptInterface are
 * invoked on a WebView background thread, not the UI thread.
 */
package com.velberia.sdk.auth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velberia.sdk.activity.Center;
import com.velberia.sdk.activity.HrefWebActivity;
import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;
import com.velberia.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class CenterJsBridge {

    /**
     * This tag is also used by JsNotifier, NotifyJsTask and PayResultCallback for their log lines.
     */
    static String TAG = "EGCenterPlugin";
    /**
     * Package-visible so that JsNotifier and PayResultCallback can reach the hosting activity.
     */
    Activity activity;
    private WebView webView;

    public CenterJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 判断当前web页面是否为个人中心
     */
    public boolean isWhere() {
        // equals is called on the literal, so a null current page gives false.
        if ("center".equals(LoginManager.getInstance().getCurrentPage())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The shared map is created and installed in PayManager on first use, so the provider id is
     * still there for later payment requests. An existing value is overwritten.
     */
    public void setPaySDKProviderId(String providerId) {
        Map<String, String> map = PayManager.getInstance().payParams;
        if (map == null) {
            map = new HashMap<String, String>();
            PayManager.getInstance().payParams = map;
        }
        map.put("PaySDK-ProviderId", providerId);
    }

    private void handlePayResult(int resultCode) {
        // Any non-zero code shows a failure toast and stops. Zero shows the success toast and then
        // refreshes the state.
        if (resultCode != 0) {
            DialogUtils.showToastOnUi(activity, ResourceUtils.getString(activity, "eg_string_pay_err_eg_fortume_order"));
            return;
        }
        DialogUtils.showToastOnUi(activity, ResourceUtils.getString(activity, "eg_new_pay_center_plugin"));

        // Outside the personal center the balance is queried again. PayResultCallback dismisses
        // this loading dialog and picks the next payment page.
        if (!isWhere()) {
            // 请求服务器查询钻石余额
            DialogUtils.showDefaultLoading(activity);
            NetworkManager.getInstance().requestRechargeOrder(new PayResultCallback(this));
            return;
        } else {
            if (activity instanceof Center) {
                Center center = (Center) activity;
                // Steps back as long as Center reports it can, then reloads, so the center reloads
                // from its first page rather than a nested one.
                while (center.canGoBack()) {
                    center.goBack();
                }
                center.reloadPage();
            }
        }
    }

    @JavascriptInterface
    public void SuccessRecharge(int resultCode) {
        handlePayResult(resultCode);
    }

    @JavascriptInterface
    public void logout() {
        // The web screen is finished before the SDK logout runs.
        activity.finish();
        EGSDKImpl.getInstance().logout(false);
    }

    @JavascriptInterface
    public void cancel() {
        activity.finish();
    }

    @JavascriptInterface
    public void close(String type) {
        Log.i(TAG, "type = " + type);
        // Only the type "adv" ends the flow with load result 1. Any other type, null included,
        // moves on to loading advertisements.
        if ("adv".equals(type)) {
            activity.finish();
            WebManager.getInstance().notifyLoadWebResult(1);
        } else {
            WebManager.getInstance().loadAndShowAdv(activity);
        }
    }

    @JavascriptInterface
    public String getToken() {
        // Logged out (no user info) the page gets null.
        EGSDK.UserInfo user = LoginManager.getInstance().userInfo;
        return user == null ? null : user.token;
    }

    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void toCopy(String value) {
        // value must be non-null. It is trimmed for the clipboard but shown untrimmed in the
        // toast.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(value.trim());
        DialogUtils.showToastOnUi(activity, value + " " + ResourceUtils.getString(activity, "eg_ucenter_tocope_success"));
    }

    @JavascriptInterface
    public void noMoreShow(String advId, boolean setTag) {
        // true records the id with the current time in the advertisement file. WebManager.hasAdv
        // keeps the advertisement hidden while that time is not earlier than
        // TimeUtils.getIntervalStartTime(). false deletes the record so it can show again.
        if (setTag) {
            long currentTime = TimeUtils.getCurrentTime();
            SdkPrefs.saveAdvId(activity, advId, String.valueOf(currentTime));
        } else {
            SdkPrefs.removeAdvId(activity, advId);
        }
    }

    @JavascriptInterface
    public void clickBanner(String linkTarget, String url) {
        // Only the exact target "self" opens the in-app web screen; every other value goes to a
        // browser chooser. linkTarget must be non-null.
        if (linkTarget.equals("self")) {
            openHref(url);
        } else {
            openInBrowser(url);
        }
    }

    private void openInBrowser(String url) {

        // Wrapping the VIEW intent in a chooser makes the user pick an app each time, under a
        // title from a string resource.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        activity.startActivity(Intent.createChooser(intent, ResourceUtils.getString(activity, "eg_new_choose_browse")));
    }

    private void openHref(String url) {
        Intent it = new Intent(activity, HrefWebActivity.class);
        // Uses the same href_url extra key that WebManager.openHrefPage and openFaq set.
        it.putExtra("href_url", url);

        activity.startActivity(it);
    }

    @JavascriptInterface
    public void doGooglePay(String goodsId, String goodsName, String roleId, String serverId, String payDescription, String callback) {
        startGooglePay(goodsId, goodsName, roleId, serverId, payDescription, callback);
    }



    private void startGooglePay(String goodsId, String goodsName, String roleId, String serverId, String payDescription, String callback) {
        EgUtil.log(TAG, "doGpPay..." + callback);

        // The notifier carries the page's callback name and is handed to payWithRequest together
        // with the parameters.
        JsNotifier notifier = new JsNotifier(this, webView, callback);
        Map<String, String> map = PayManager.getInstance().payParams;
        // If no shared parameters exist yet, a new map carries just the five goods and role fields
        // below.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("goods_id", goodsId);
        map.put("goods_name", goodsName);
        map.put("role_id", roleId);
        map.put("server_id", serverId);
        map.put("pay_description", payDescription);

        int code = PayManager.getInstance().payWithRequest(map, notifier);
        // A non-zero code from payWithRequest stops here, before any store flow starts.
        if (code != 0) {
            return;
        }
        EGSDKImpl sdk = EGSDKImpl.getInstance();
        // Channel id "3" with a non-empty SDK extra selects startOneStorePay. Every other
        // combination uses startGooglePay.
        if (!TextUtils.isEmpty(sdk.extra) && "3".equals(sdk.channelId)) {
            PayManager.getInstance().startOneStorePay(activity);
        } else {
            PayManager.getInstance().startGooglePay(activity);
        }
    }

}
