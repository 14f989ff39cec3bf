package com.velberia.sdk.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.utils.EgUtil;

/**
 * What the SDK's web pages share: an SSL error stops the load, links open in place, market:, mailto:,
 * intent: and other non-web links go to the apps that handle them.
 */
public class BaseWebViewClient extends WebViewClient {
    protected final Activity activity;

    public BaseWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // No page with a certificate error is shown, and the user is never offered a way to
        // continue.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Web and javascript: urls stay in this WebView. Returning true stops the default
        // handling.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
            view.loadUrl(url);
            return true;
        }
        try {
            // intent: urls are parsed as full intents, and every other scheme becomes a plain VIEW
            // intent.
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A link with no handler and a malformed link are logged separately, and the current
            // page stays.
            EgUtil.log("BaseWebViewClient", "no app for " + url);
        } catch (Exception e) {
            EgUtil.log("BaseWebViewClient", "bad link " + url);
        }
        // Always true, so a link that fails is never loaded in the WebView either.
        return true;
    }
}
