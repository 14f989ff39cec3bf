/*
 * Web view client for the user center. At the start of each load it shows the progress bar, and it
 * hides the header for URLs that EgUtil.isTrustedUrl accepts but shows it for others. When a page
 * finishes it hides the bar and tells Center whether the URL is an index page, which sets how the
 * back key behaves.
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

class CenterWebClient extends BaseWebViewClient{
	private ProgressBar progressBar = null;
	final Center center;

	CenterWebClient(Center center, Activity activity, ProgressBar progressBar) {
		super(activity);
		this.center = center;
		this.progressBar = progressBar;
	}

	public void onPageFinished(WebView view, String url) {
		if (progressBar.getVisibility() != View.GONE)
			progressBar.setVisibility(View.GONE);
		Log.i("Center", "onPageFinished");
		if (center.isCenterIndexUrl(url)) {// 引导页，不能再返回到前一个页面。
			center.setCenterIndex();
		} else {
			center.setCenterOtherPage();
		}
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.progressBar.setVisibility(View.VISIBLE);

		EgUtil.log("Center", "center url==" + url);
		if (EgUtil.isTrustedUrl(url)) {
			center.headerLayout.setVisibility(View.GONE);

		} else {
			center.headerLayout.setVisibility(View.VISIBLE);
		}

	}
}
