package com.velberia.utils;

import android.content.Context;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.ResultCallback2;
import com.velberia.sdk.auth.SdkPrefs;

final class AdIdCallback implements ResultCallback2 {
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
