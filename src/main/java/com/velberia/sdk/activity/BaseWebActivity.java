/*
 * Base screen for the SDK's web pages. It inflates a shared layout with a header, back and close
 * buttons, a web view and a progress bar, looks each view up by resource name, wires the buttons,
 * and hands the web view to WebManager for setup. Subclasses call super.onCreate first, then
 * install their own clients and load a URL built with the helpers here. The two public callback
 * fields hold a pending file chooser request until handleFileChooserResult answers and clears it.
 */
package com.velberia.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.sdk.auth.WebManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

import java.util.HashMap;
import java.util.TimeZone;

public class BaseWebActivity extends BaseActivity {
    /**
     * Request codes that handleFileChooserResult matches; subclasses pass them to their file
     * chooser client.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    public static final int REQUEST_FILE_CHOOSER_LOLLIPOP = 100;

    protected ImageButton closeButton;
    protected RelativeLayout headerLayout;
    protected TextView titleText;
    protected WebView webView;
    protected ImageButton backButton;
    protected ProgressBar progressBar;
    protected BaseWebActivity activity;

    /**
     * Pending Uri-array chooser callback; null when no request is waiting, and reset to null once
     * answered.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    public ValueCallback<Uri> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResourceUtils.getLayoutId(this, "eg_new_center"));
        // Set before initViews, because findViewByName resolves ids through this field.
        activity = this;
        initViews();
        setListeners();


        WebManager.getInstance().initWebView(webView, BaseWebActivity.this);

    }

    private View findViewByName(String idName) {
        return activity.findViewById(ResourceUtils.getViewId(activity,idName));
    }

    private void initViews() {
        backButton = (ImageButton) findViewByName("eg_new_center_back_img");
        headerLayout = (RelativeLayout) findViewByName("eg_new_center_header");
        titleText = (TextView) findViewByName("eg_new_web_title_tv");
        closeButton = (ImageButton) findViewByName("eg_new_center_close_img");
        webView = (WebView) findViewByName("eg_new_center_webview");
        progressBar = (ProgressBar) findViewByName("eg_new_center_progress");
    }


    protected void setListeners() {
        backButton.setOnClickListener(new BackClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));

    }

    /**
     * Finishes the activity and reports result 3 to WebManager only for HrefWebActivity; callers
     * must not report that code again.
     */
    void closeActivity()
    {
        if (this.activity != null)
        {
            this.activity.finish();
            if ((this.activity instanceof HrefWebActivity)) {
                WebManager.getInstance().notifyLoadWebResult(3);
            }
        }
    }

    /**
     *
     *
     * @return the user center url
     */
    protected String getUserCenterUrl() {
        // Uses the common query parameters with the "yes" flag, then adds the short name of the
        // device time zone under displayName.
        HashMap params = EgUtil.buildParams("yes",activity);
        params.put("displayName", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        return EGHttpUtil.buildUrl( "https://center.gamesdk.example" + "/user", params);

    }

    /**
     *
     *
     * @return the url for recharge
     */
    protected String getRechargeUrl() {
        String rechargeUrl = "https://center.gamesdk.example/recharge/index";
        return buildUrlWithParams(rechargeUrl);
    }

    /**
     *
     *
     * @param url
     *            basic url需要添加参数的地址
     * @return 返回添加参数后的地址
     */
    protected String buildUrlWithParams(String url) {
        // Same parameters as the user center URL, but with the "no" flag and no time zone entry.
        return EGHttpUtil.buildUrl(url,EgUtil.buildParams("no",activity));
    }

    /**
     * 处理webview文件选择的结果
     */
    protected void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        //Android5.0+
        if (requestCode == REQUEST_FILE_CHOOSER_LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, the result is parsed into a Uri array, which is null when
            // cancelled. The callback is then cleared so it is answered only once.
            if (filePathCallbackLollipop == null) return;
                filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            filePathCallbackLollipop = null;
        } else if (requestCode == REQUEST_FILE_CHOOSER) {
            if (filePathCallback == null) return;
            // The legacy path sends one Uri, or null when the picker was cancelled or returned no
            // intent, so a reply is sent even on cancel.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else {
            // Any other request code, including the Lollipop code on an older device, only shows a
            // file-upload failure toast.
            DialogUtils.showToastOnUi(this, ResourceUtils.getString(activity,"eg_string_file_upload_falie"));
        }
    }
}
