/*
 * ResultCallback that chains two requests. When the first one succeeds it saves the returned id
 * and starts the related-type lookup with it; otherwise it closes the loading dialog and shows the
 * error for the code.
 */
package com.velberia.sdk.auth;

import android.app.Activity;

import com.velberia.sdk.callback.RelateTypeCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ErrorCodes;

class DeviceRelateCallback implements ResultCallback {
    private final NetworkManager host;
    private final Activity activity;
    private final RelateTypeCallback callback;

    DeviceRelateCallback(NetworkManager host, Activity activity, RelateTypeCallback callback) {
        this.host = host;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, ApiResult result) {
        EgUtil.log("Test", "getRelateTypeByDeviceId:" + 0 + " " + code);
        // On success the message field carries the id, which is both saved to preferences and
        // passed on to NetworkManager.getRelatedType.
        if (code == 0) {
            SdkPrefs.saveAndroidId(activity, result.message);
            host.getRelatedType(result.message, callback);
        } else {
            DialogUtils.dismissLoading(activity);
            DialogUtils.showToastOnUi(activity, ErrorCodes.getErrorMessage(activity, code));
        }
    }
}
