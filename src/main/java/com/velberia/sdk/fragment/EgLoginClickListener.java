package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.utils.EgUtil;

class EgLoginClickListener implements View.OnClickListener {

    EgLoginClickListener(final LoginEntryNewFragment outerInstance) {
        this.fragment = outerInstance;
    }

    @Override
    public void onClick(View view) {
        EgUtil.log(LoginEntryNewFragment.logTag, LoginEntryNewFragment.logTag + "---- egLogin");
        this.fragment.loginType="fb";
        this.fragment.loginByType();
    }
    final LoginEntryNewFragment fragment;
}
