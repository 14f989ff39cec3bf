/*
 * Web view client for the terms screen. It shows the progress bar when a page starts and hides it
 * when the page finishes, keeps every clicked link inside the same web view, and stops any load
 * that hits an SSL error.
 */
package com.velberia.sdk.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 注册协议
 *
 */
class DisclaimersWebClient extends WebViewClient {

	private ProgressBar progressBar = null;
	final DisclaimersNewActivity activity;

	DisclaimersWebClient(DisclaimersNewActivity activity,ProgressBar contentProgressBar) {
		this.progressBar = contentProgressBar;
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling drops the load, so a page with a certificate error is never shown.
		handler.cancel();

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps navigation in this web view rather than
		// passing it to another app.
		view.loadUrl(url);
		return true;
	}

	public void onPageFinished(WebView view, String url) {
		if (progressBar.getVisibility() != View.GONE) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
	}
}
