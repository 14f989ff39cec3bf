/*
 * Submit handler for the register-and-bind form: it reads the account and password fields into the
 * fragment, validates them, checks the agreement toggle and only then shows a loading dialog and
 * sends bindRegister with the MD5 of the password and the fragment's bindRegisterCallback.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

class RegBandingSubmitListener implements View.OnClickListener {

    RegBandingSubmitListener(final RegBandingEGAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // Storing both values on the fragment lets later steps reuse them after this method
        // returns.
        this.fragment.password = this.fragment.eg_new_pay_reg_banding_input_pwd_et.getText().toString();
        this.fragment.username = this.fragment.eg_new_pay_reg_banding_account_et.getText().toString();
        String hint = EgUtil.checkRegisterInput(this.fragment.activity, this.fragment.username, this.fragment.password);
        if (hint != null) {
            DialogUtils.showToastOnUi(this.fragment.activity, hint);
            return;
        }
        // Only the tag "no" blocks submission; "yes" or a null tag on an untouched button lets it
        // proceed.
        if ("no".equals((String)this.fragment.eg_new_pay_reg_banding_select_ib.getTag())) {
            DialogUtils.showToastOnUi(this.fragment.activity, ResourceUtils.getString(this.fragment.activity, "eg_string_user_reg_not_checked_hint"));
        }else {
            DialogUtils.showDefaultLoading(this.fragment.activity);
            NetworkManager.getInstance().bindRegister(this.fragment.username, EgUtil.md5(this.fragment.password), this.fragment.bindRegisterCallback);
        }
    }
    final RegBandingEGAccountFragment fragment;
}
