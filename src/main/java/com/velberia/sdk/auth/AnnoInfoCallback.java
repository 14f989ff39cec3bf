/*
 * Adapts a network ResultCallback to the game's info callback: a result code of 0 passes the
 * result message on, and any other code is only logged.
 */
package com.velberia.sdk.auth;

import android.util.Log;

import com.velberia.sdk.api.EGSDK;
import com.velberia.utils.EgUtil;

class AnnoInfoCallback implements ResultCallback {
    final LoginManager manager;
    final EGSDK.KSSDKGetInfoResultCallback callback;

    AnnoInfoCallback(LoginManager manager, EGSDK.KSSDKGetInfoResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, ApiResult result) {
        EgUtil.log(LoginManager.TAG, "anno setting is ..." + code);
        // A success with no callback registered also falls through to the error log line.
        if(code == 0 && null != callback) {
            callback.onInfoResult(code, result.message);
        } else {
            Log.d(LoginManager.TAG, "get anno error....");
        }
    }
}
