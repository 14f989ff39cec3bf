/*
 * Opens the URL passed in the href_url extra, with the SDK's query parameters appended, in
 * landscape or portrait as that URL asks. An empty built URL is reported to WebManager as result 3
 * instead of being loaded, and closing through closeActivity reports the same code.
 */
package com.velberia.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.velberia.sdk.auth.WebManager;
import com.velberia.utils.EgUtil;
import com.velberia.utils.FileChooserClient;

import java.util.Map;

public class HrefWebActivity extends BaseWebActivity
{
    private static final String TAG = "HrefWebActivity";
    private HrefWebActivity hrefWebActivity;
    private String hrefUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.hrefWebActivity = this;
        hrefUrl = getIntent().getStringExtra("href_url");

        String url = buildUrlWithParams(hrefUrl);

        Map<String,String> params = EgUtil.parseQueryParams(hrefUrl);
        // Landscape only when the oritation query value ends in 1, e.g. oritation=1 or
        // oritation=11; any other value, or none, gives portrait.
        if (params != null && params.containsKey("oritation") && params.get("oritation").endsWith("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }

        this.webView.setWebViewClient(new HrefWebClient(this, hrefWebActivity));
        this.webView.setWebChromeClient(new FileChooserClient(this, REQUEST_FILE_CHOOSER, REQUEST_FILE_CHOOSER_LOLLIPOP));
        if (TextUtils.isEmpty(url))
        {
            WebManager.getInstance().notifyLoadWebResult(3);
        }
        else
        {
            this.webView.loadUrl(url);
        }

        setListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        handleFileChooserResult(requestCode, resultCode, intent);
    }
}
