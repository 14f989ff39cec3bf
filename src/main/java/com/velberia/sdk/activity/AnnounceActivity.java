package com.velberia.sdk.activity;

import android.os.Bundle;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.AdvWebClient;
import com.velberia.sdk.auth.WebManager;
import com.velberia.utils.DialogUtils;

/**
 * 公告.
 *
 */

public class AnnounceActivity extends BaseWebActivity {

    /**
     * The constant TAG String.
     */
    private static final String TAG = "AnnounceActivity";

    private AnnounceActivity announceActivity;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtils.hideSystemUi(this);
        announceActivity = this;
        webView.setBackgroundColor(0xAA000000);
        webView.setWebViewClient(new AdvWebClient(announceActivity, progressBar));
        EGSDKImpl impl = EGSDKImpl.getInstance();
        // Page name is built from channel and game id, e.g. channel 7 and game 12 gives
        // android-7-12.html.
        String url = "https://op.gamesdk.example/ad_html/notice/android" + "-" + impl.channelId + "-" + impl.getGameId() + ".html";

        webView.loadUrl(url);
    }

    /**
     * Monitor the key back from the mobile phone. The user exits the activity.
     */
    @Override
    public void onBackPressed() {
        // Back does not finish this screen itself; WebManager receives it to load and show the ad.
        WebManager.getInstance().loadAndShowAdv(announceActivity);
    }
}
