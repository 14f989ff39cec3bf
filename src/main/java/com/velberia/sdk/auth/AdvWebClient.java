/*
 * Shows a progress bar while the advertisement page loads and hides it when loading finishes.
 */
package com.velberia.sdk.auth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velberia.utils.EgUtil;

public class AdvWebClient extends BaseWebViewClient {
    private static final String TAG = "EGAdvWebClient";
    private ProgressBar progressBar;

    public AdvWebClient(Activity activity, ProgressBar progressBar) {
        super(activity);
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        EgUtil.log(TAG, "url ==  " + url);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The visibility is changed only if the bar is not already gone, which avoids repeated
        // updates when onPageFinished fires more than once.
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
