package com.velberia.sdk.fragment;

import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.core.ResultCallback2;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ErrorCodes;

class RegBandingEGAccountCallback implements ResultCallback2 {

    RegBandingEGAccountCallback(final RegBandingEGAccountFragment outerInstance) {
        super();
        this.fragment = outerInstance;
    }

    @Override
    public void onResult(final int errorCode, final ApiResult apiResult) {
        if (errorCode == 0) {
            NetworkManager.getInstance().login2(this.fragment.savedPassword, EgUtil.md5(this.fragment.savedAccount), EgUtil.md5((this.fragment.savedAccount + this.fragment.savedPassword)), "0", new RegLoginCallback(this));
        }else {
            DialogUtils.dismissLoading(this.fragment.activity);
            DialogUtils.showToastOnUi(this.fragment.activity, ErrorCodes.getErrorMessage(this.fragment.activity, errorCode));
        }
    }
    final RegBandingEGAccountFragment fragment;
}
