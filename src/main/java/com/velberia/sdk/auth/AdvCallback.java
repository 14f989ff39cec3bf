/*
 * Handles the reply to the advertisement request made by WebManager.loadAndShowAdv. On success it
 * asks WebManager whether any advertisement is still eligible, then either opens AdvertiseActivity
 * with the built JSON or reports load result 1. A non-zero code only shows the mapped error
 * message.
 */
package com.velberia.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.velberia.sdk.activity.AdvertiseActivity;
import com.velberia.sdk.activity.AnnounceActivity;
import com.velberia.sdk.bean.AdvInfo;
import com.velberia.sdk.callback.AdvInfoCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;

class AdvCallback implements AdvInfoCallback {
    final WebManager webMgr;
    final Activity activity;

    AdvCallback(WebManager webMgr, Activity activity) {
        this.webMgr = webMgr;
        this.activity = activity;
    }

    @Override
    public void onAdvInfo(int code, AdvInfo advInfo) {
        // The loading dialog from loadAndShowAdv is dismissed first, so it closes on every
        // outcome, errors included.
        DialogUtils.dismissLoading(activity);
        if (code == 0) {
            boolean ifHasAdv = webMgr.hasAdv(activity, advInfo);
            Log.i("WebMgr", "hasAdv"+ifHasAdv);
            if (ifHasAdv) {
                String data2Web = webMgr.buildAdvData(activity, advInfo);
                Log.i("WebMgr", "data2Web" + data2Web);
                Intent it = new Intent(activity, AdvertiseActivity.class);
                it.putExtra("ad_data", data2Web);
                activity.startActivity(it);
                // Only the announcement screen is finished here; any other launching activity
                // stays open under the advertisement.
                if(activity instanceof AnnounceActivity){
                    activity.finish();
                }
            } else {
                if(activity instanceof AnnounceActivity && activity != null){
                    activity.finish();
                }
                webMgr.notifyLoadWebResult(1);
            }
        } else {
            // No load result is reported on this path, so the game's LoadWebCallback does not fire
            // on a failed request.
            DialogUtils.showToastOnUi(activity, ErrorCodes.getErrorMessage(activity, code));

        }
    }
}
