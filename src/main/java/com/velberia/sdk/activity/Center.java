/*
 * User center screen. It loads the user center URL only when a user is logged in; otherwise it
 * finishes at once. After each page load CenterWebClient reports whether the URL path is a center
 * index path, and that flag sets the hardware back key: on an index page back closes the screen,
 * on other pages it steps the web view back. File chooser results go to the shared handler in
 * BaseWebActivity.
 */
package com.velberia.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.velberia.sdk.auth.LoginManager;
import com.velberia.utils.EgUtil;
import com.velberia.utils.FileChooserClient;
import com.velberia.utils.ResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 用户中心.
 *
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class Center extends BaseWebActivity {
    /**
     * The constant TAG String.
     */
    private static final String TAG = "Center";
    private Center center;
    // Paths treated as the center home page; matching is exact, so a trailing slash or different
    // case does not match.
    private String[] allowedPaths = {
            "/user",
            "/user/visitor",
            "/index.php/user",
            "/user/index",
            "/index.php/user/index"
    };

    // Static, so every Center instance shares this flag and it keeps its last value after the
    // activity closes; it starts as true.
    private static Boolean isCenterIndex = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        center = this;
        titleText.setText(ResourceUtils.getString(center,"eg_new_center_title"));

        // Without user info there is no center URL to build, so the activity closes before loading
        // anything.
        if (LoginManager.getInstance().userInfo != null) {
            String url = getUserCenterUrl();
            EgUtil.log(TAG, TAG + "-------->" + url);
            LoginManager.getInstance().setCurrentPage("center");
            //支持文件上传
            webView.setWebChromeClient(new FileChooserClient(this, REQUEST_FILE_CHOOSER, REQUEST_FILE_CHOOSER_LOLLIPOP));
            webView.setWebViewClient(new CenterWebClient(this, center, progressBar));
            webView.loadUrl(url);
        } else {
            finish();
        }

    }

    final void setCenterIndex() {
        isCenterIndex = true;
        Log.i("Center", "isCenterIndex");
    }

    final void setCenterOtherPage() {
        isCenterIndex = false;
        Log.i("Center", "isCenterOtherPage");
    }


    /**
     * Whether the url's path is one of the center index pages.
     */
    final boolean isCenterIndexUrl(String url) {
        String path = null;
        try {
            URL urlString = new URL(url);
            path = urlString.getPath();
            for (String allowedPath : allowedPaths) {
                if (allowedPath.equals(path)) {
                    return true;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.i("Center", "isDirect");
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isCenterIndex) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            } else if (isCenterIndex) {
                center.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event); // 其他环境还是交给完全系统处理。
    }

    /**
     * Whether the web view can go back.
     *
     * @return the boolean
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Go back to the previous page.
     */
    public void goBack() {
        webView.goBack();
    }

    /**
     * Reload page.
     */
    public void reloadPage() {
        webView.reload();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // File chooser results go straight to the shared handler; the superclass method is not
        // called.
        handleFileChooserResult(requestCode, resultCode, intent);
    }

}
