/*
 * Handles a status and value reported to LoginEntryNewFragment through RelateTypeCallback, routing
 * to a dialog, a device login or an error toast.
 */
package com.velberia.sdk.fragment;

import com.velberia.sdk.callback.RelateTypeCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;

class LoginEntryResultCallback implements RelateTypeCallback {

    LoginEntryResultCallback(final LoginEntryNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(final int status, final int value) {
        if (status != 0) {
            if (status == 1004) {
                // Status 1004 falls back to loginWithDevice and, unlike the other branches, leaves
                // the loading dialog open.
                this.fragment.loginWithDevice();
                return;
            } else {
                DialogUtils.dismissLoading(this.fragment.activity);
                DialogUtils.showToastOnUi(this.fragment.activity, ErrorCodes.getErrorMessage(this.fragment.activity, status));
                return;
            }
        }
        // On status 0 the value goes to showRelateDialog only after the loading dialog closes.
        DialogUtils.dismissLoading(this.fragment.activity);
        this.fragment.showRelateDialog(value);
    }
    final LoginEntryNewFragment fragment;
}
