/*
 * Drives a progress bar and H5PayActivity's header from the WebView's page events. Each page start
 * shows the progress bar passed in and sets h5PayActivity's headerLayout to hidden or visible
 * depending on the URL, and each finish hides the bar again, so both progressBar and h5PayActivity
 * must be non-null before any page loads.
 */
package com.velberia.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velberia.sdk.auth.BaseWebViewClient;
import com.velberia.utils.EgUtil;

class H5PayWebClient extends BaseWebViewClient {
    private ProgressBar progressBar=null;

    public H5PayWebClient(H5PayActivity h5PayActivity, ProgressBar progressBar, Activity context) {
        super(context);
        this.h5PayActivity = h5PayActivity;
        this.progressBar = progressBar;
    }

    final H5PayActivity h5PayActivity;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);

        // the header is hidden on center pages
        if (url.contains(EgUtil.getHost("https://center.portal.example"))){
            h5PayActivity.headerLayout.setVisibility(View.GONE);
        } else {
            h5PayActivity.headerLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressBar.getVisibility() != View.GONE){
            progressBar.setVisibility(View.GONE);
        }
    }
}
