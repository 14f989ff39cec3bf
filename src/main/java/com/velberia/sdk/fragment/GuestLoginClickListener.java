package com.velberia.sdk.fragment;

import android.util.Log;
import android.view.View;

class GuestLoginClickListener implements View.OnClickListener {

    GuestLoginClickListener(final LoginEntryNewFragment outerInstance) {
        this.fragment = outerInstance;
    }

    @Override
    public void onClick(final View view) {
        Log.i(LoginEntryNewFragment.logTag, LoginEntryNewFragment.logTag + "---- guestLogin");
        this.fragment.loginType="guest";
        this.fragment.loginByType();
    }
    final LoginEntryNewFragment fragment;
}
