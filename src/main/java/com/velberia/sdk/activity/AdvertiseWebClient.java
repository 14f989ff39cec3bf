/*
 * Runs the web view that shows an ad page: it shows the progress bar while a page loads and hides
 * it when loading ends. It then passes the ad data string into the page by calling the page's
 * AndroidData JavaScript function, escaping the data first so it can sit inside a single-quoted
 * script literal.
 */
package com.velberia.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velberia.sdk.auth.BaseWebViewClient;
import com.velberia.utils.EgUtil;

import java.util.Locale;

public class AdvertiseWebClient extends BaseWebViewClient{

	private ProgressBar progressBar = null;
	private WebView webView;
	private String adData;

	AdvertiseWebClient(final AdvertiseActivity activity, Activity context,ProgressBar progressBar,WebView webView,String adData) {

		super(context);

		this.progressBar = progressBar;
		this.webView = webView;
		this.adData = adData;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		EgUtil.log(TAG, "url ==  " + url);

		progressBar.setVisibility(View.VISIBLE);

	}


	@Override
	public void onPageFinished(WebView view, String url) {
		if (progressBar.getVisibility() != View.GONE)
			progressBar.setVisibility(View.GONE);

		Log.i(TAG,"data...."+ adData);
		// String.valueOf turns a null adData into the text "null", so the page function always
		// gets a string; this runs after every finished load, including later navigations.
		webView.loadUrl("javascript:AndroidData('" + escapeJsString(String.valueOf(adData)) + "')");

	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
					|| c == '%' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static final String TAG = "EGAdvWebClient";
}
