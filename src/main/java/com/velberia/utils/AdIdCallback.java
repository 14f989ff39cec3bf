/*
 * Receives the answer to a network request for a device ID and, only when the status code is 0,
 * stores the result's message text through SdkPrefs.saveAndroidId.
 */
package com.velberia.utils;

import android.content.Context;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.sdk.auth.SdkPrefs;

final class AdIdCallback implements ResultCallback {
    final Context appContext;
    AdIdCallback(Context appContext){
        this.appContext = appContext;
    }
    @Override
    public void onResult(int statusCode, ApiResult result) {
        if (statusCode == 0)
            SdkPrefs.saveAndroidId(appContext, result.message);
    }
}
