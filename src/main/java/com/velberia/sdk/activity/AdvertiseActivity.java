package com.velberia.sdk.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.velberia.sdk.auth.WebManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.FileChooserClient;

/**
 * 广告.
 *
 */
public class AdvertiseActivity extends BaseWebActivity {

    /**
     * The constant TAG String.
     */
    private static final String TAG = "AdvertiseActivity";
    private String adData;
    /**
     * The constant FILE_CHOOSER_REQUEST.
     */
    public static final int FILE_CHOOSER_REQUEST = 1;
    /**
     * The constant FILE_CHOOSER_LOLLIPOP_REQUEST.
     */
    public static final int FILE_CHOOSER_LOLLIPOP_REQUEST = 100;
    private AdvertiseActivity advertiseActivity;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first: BaseWebActivity inflates the layout and assigns webView
        // and progressBar, which the lines below use.
        super.onCreate(savedInstanceState);
        DialogUtils.hideSystemUi(this);
        advertiseActivity = this;
        adData = getIntent().getStringExtra("ad_data");

        // ARGB colour: black at alpha 0xAA (170 of 255), so the game shows dimly behind the page.
        webView.setBackgroundColor(0xAA000000);

        WebSettings settings = webView.getSettings();
        // Every load goes to the network, so the ad page is fetched fresh each time it opens.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The ad data goes to the client, which passes it to the page once loading finishes.
        webView.setWebViewClient(new AdvertiseWebClient(AdvertiseActivity.this, advertiseActivity, progressBar, webView, adData));
        // 文件选择
        webView.setWebChromeClient(new FileChooserClient(advertiseActivity, FILE_CHOOSER_REQUEST, FILE_CHOOSER_LOLLIPOP_REQUEST));
        String url = "https://op.gamesdk.example/template/ad_pic.html";

        webView.loadUrl(url);
    }

    /**
     * Monitor the key back from the mobile phone. The user exits the activity.
     */
    @Override
    public void onBackPressed() {
        if (advertiseActivity != null) {
            advertiseActivity.finish();
        }
        // Back reports result 1 to WebManager, the same code the close button sends for
        // AnnounceActivity.
        WebManager.getInstance().notifyLoadWebResult(1);
    }
}
