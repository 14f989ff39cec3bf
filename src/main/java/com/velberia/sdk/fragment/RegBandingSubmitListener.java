package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

class RegBandingSubmitListener implements View.OnClickListener {

    RegBandingSubmitListener(final RegBandingEGAccountFragment outerInstance) {
        this.fragment = outerInstance;
    }

    @Override
    public void onClick(final View view) {
        this.fragment.savedAccount = this.fragment.passwordEdit.getText().toString();
        this.fragment.savedPassword = this.fragment.accountEdit.getText().toString();
        String hint = EgUtil.checkRegisterInput(this.fragment.activity, this.fragment.savedPassword, this.fragment.savedAccount);
        if (hint != null) {
            DialogUtils.showToastOnUi(this.fragment.activity, hint);
            return;
        }
        if ("no".equals((String)this.fragment.serviceSelectView.getTag())) {
            DialogUtils.showToastOnUi(this.fragment.activity, ResourceUtils.getString2(this.fragment.activity, "eg_string_user_reg_not_checked_hint"));
        }else {
            DialogUtils.showDefaultLoading(this.fragment.activity);
            NetworkManager.getInstance().bindRegister(this.fragment.savedPassword, EgUtil.md5(this.fragment.savedAccount), this.fragment.loginCallback2);
        }
    }
    final RegBandingEGAccountFragment fragment;
}
