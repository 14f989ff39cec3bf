/*
 * Web shop screen. It sets the header title, marks the current page as h5 in LoginManager, and
 * loads the shop page with an H5PayWebClient installed. The back key always closes the screen, and
 * file chooser results go to the shared handler.
 */
package com.velberia.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velberia.sdk.auth.LoginManager;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

/**
 * (H5支付)
 *
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class H5PayActivity extends BaseWebActivity {


    private H5PayActivity h5PayActivity;


    private static String TAG = "H5PayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        h5PayActivity = this;
        titleText.setText(ResourceUtils.getString(h5PayActivity, "eg_new_h5pay_header_title"));

        LoginManager.getInstance().setCurrentPage("h5");
        EgUtil.log(TAG, "webUrl = " + "https://shop.gamesdk.example/zh");
        webView.setWebViewClient(
                new H5PayWebClient(this, progressBar, h5PayActivity));
        webView.loadUrl("https://shop.gamesdk.example/zh");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back finishes the activity even when the web view has history, so it never navigates
            // back inside the shop.
            h5PayActivity.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        handleFileChooserResult(requestCode, resultCode, intent);
    }


}
