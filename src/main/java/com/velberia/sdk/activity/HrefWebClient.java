/*
 * Reflects page loads in HrefWebActivity's own progressBar and headerLayout fields, which this
 * client reads directly from the activity it is given. Each page start shows the bar, logs the URL
 * through EgUtil.log, and hides the header for URLs that EgUtil.isTrustedUrl accepts while showing
 * it for all others; each finish hides the bar.
 */
package com.velberia.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.velberia.sdk.auth.BaseWebViewClient;
import com.velberia.utils.EgUtil;

public class HrefWebClient extends BaseWebViewClient{

    HrefWebClient(HrefWebActivity hrefWebActivity, Activity context) {
        super(context);
        this.hrefWebActivity = hrefWebActivity;
    }

    final HrefWebActivity hrefWebActivity;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        hrefWebActivity.progressBar.setVisibility(View.VISIBLE);
        EgUtil.log("HrefWebActivity", "hrefurl = "+url);
        if (EgUtil.isTrustedUrl(url)){
            hrefWebActivity.headerLayout.setVisibility(View.GONE);
        } else  {
            hrefWebActivity.headerLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (hrefWebActivity.progressBar.getVisibility() != View.GONE){
            hrefWebActivity.progressBar.setVisibility(View.GONE);
        }
    }
}
