/*
 * Click handler for LoginEntryNewFragment's guest button: it logs the tap, stores "guest" in the
 * fragment's shared loginType field and only then calls loginByType.
 */
package com.velberia.sdk.fragment;

import android.util.Log;
import android.view.View;

class GuestLoginClickListener implements View.OnClickListener {

    GuestLoginClickListener(final LoginEntryNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        Log.i(LoginEntryNewFragment.logTag, LoginEntryNewFragment.logTag + "---- guestLogin");
        this.fragment.loginType="guest";
        this.fragment.loginByType();
    }
    final LoginEntryNewFragment fragment;
}
