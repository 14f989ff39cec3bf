/*
 * Click handler for LoginEntryNewFragment's Google button: it logs the tap, stores "gp" in the
 * fragment's shared loginType field and only then calls loginByType.
 */
package com.velberia.sdk.fragment;

import android.util.Log;
import android.view.View;

class GoogleLoginClickListener implements View.OnClickListener {

    GoogleLoginClickListener(final LoginEntryNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.i(LoginEntryNewFragment.logTag, LoginEntryNewFragment.logTag + "---- googleLogin");
        this.fragment.loginType="gp";
        this.fragment.loginByType();
    }
    final LoginEntryNewFragment fragment;
}
