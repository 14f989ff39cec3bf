/*
 * Holds the WebView and page callback name for one payment request. It forwards a result code to
 * the UI thread, where NotifyJsTask calls the named JavaScript function.
 */
package com.velberia.sdk.auth;

import android.webkit.WebView;

import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;

public class JsNotifier {
    final CenterJsBridge center;
    WebView webView;
    public String callbackName;

    JsNotifier(CenterJsBridge center, WebView webView, String callbackName) {
        this.center = center;
        this.webView = webView;
        this.callbackName = callbackName;
    }

    public void notifyJs(int errorCode) {
        EgUtil.log(CenterJsBridge.TAG , "onNotifyJS.." + errorCode);
        // Does nothing when the activity is reported invalid, so no script is queued for a closed
        // screen.
        if(!DialogUtils.isActivityInvalid(center.activity))
            center.activity.runOnUiThread(new NotifyJsTask(this, errorCode));
    }
}
