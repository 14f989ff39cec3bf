/*
 * Once the preceding request reports status 0, logs in by name with the username and password
 * stored on RegBandingEGAccountFragment; on any other status it closes the loading dialog and
 * toasts the mapped error.
 */
package com.velberia.sdk.fragment;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ErrorCodes;

class RegBandingEGAccountCallback implements ResultCallback {

    RegBandingEGAccountCallback(final RegBandingEGAccountFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResult(final int errorCode, final ApiResult apiResult) {
        if (errorCode == 0) {
            // The loading dialog stays up here; the second hash covers password then username, so
            // password "abc" with user "bob" hashes "abcbob".
            NetworkManager.getInstance().loginByName(this.fragment.username, EgUtil.md5(this.fragment.password), EgUtil.md5((this.fragment.password + this.fragment.username)), "0", new RegLoginCallback(this));
        }else {
            DialogUtils.dismissLoading(this.fragment.activity);
            DialogUtils.showToastOnUi(this.fragment.activity, ErrorCodes.getErrorMessage(this.fragment.activity, errorCode));
        }
    }
    final RegBandingEGAccountFragment fragment;
}
