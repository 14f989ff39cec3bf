package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.utils.EgUtil;

class FacebookLoginClickListener implements View.OnClickListener {

    FacebookLoginClickListener(final LoginEntryNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EgUtil.log(LoginEntryNewFragment.logTag, LoginEntryNewFragment.logTag + "---- egLogin");
        // loginByType reads loginType, so the field has to be set before the call.
        this.fragment.loginType="fb";
        this.fragment.loginByType();
    }
    final LoginEntryNewFragment fragment;
}
