/*
 * Terms page screen with its own layout instead of the shared web layout. It enables JavaScript
 * and zoom, loads the center html page with the device locale as the lang value, and exposes a
 * CenterJsBridge to the page under the name eg_user.
 */
package com.velberia.sdk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velberia.sdk.auth.CenterJsBridge;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

/**
 * (服务协议，验证中心，关于)
 *
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class DisclaimersNewActivity extends BaseActivity {
    private DisclaimersNewActivity activity;
    private WebView webView;// 网页
    private ProgressBar progressBar;

    private static String TAG = "DisclaimersNewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,
                "eg_new_user_disclaimers"));
        activity = this;
        // init views
        initViews();
        // JavaScript must be on for the page to reach the eg_user bridge added below.
        webView.getSettings().setJavaScriptEnabled(true); //开启Javascript
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setWebViewClient(new DisclaimersWebClient(activity, progressBar));

        String url = "https://center.gamesdk.example/html?lang=" + EgUtil.getLocaleString(this);

        EgUtil.log(TAG, TAG + "-------->" + url);
        // The bridge is added before loadUrl, so the first loaded page already sees it.
        webView.addJavascriptInterface(new CenterJsBridge(activity,webView),"eg_user");

        webView.loadUrl(url);
    }

    /**
     * 初始化界面
     */
    private void initViews() {

        webView = (WebView)

                findViewById(ResourceUtils.getViewId(activity,
                        "eg_new_service_webview"));
        // Runs after setContentView, since both views are looked up by name in that layout.
        progressBar = (ProgressBar) findViewById(ResourceUtils.getViewId(activity, "eg_new_service_progress"));
    }

}
