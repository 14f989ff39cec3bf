package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.utils.EgUtil;

class LoginHadAccFacebookLoginListener implements View.OnClickListener {

    LoginHadAccFacebookLoginListener(final LoginHadAccFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EgUtil.log(LoginHadAccFragment.logTag, LoginHadAccFragment.logTag + "---- egLogin");
        // loginByType reads loginType, so "fb" must be stored on the fragment first.
        this.fragment.loginType="fb";
        this.fragment.loginByType();
    }
    final LoginHadAccFragment fragment;
}
