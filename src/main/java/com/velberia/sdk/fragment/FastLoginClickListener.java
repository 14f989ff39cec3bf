/*
 * Click handler for LoginEntryNewFragment's fast-login button: it logs the tap, stores "eg" in the
 * fragment's shared loginType field and only then calls loginByType.
 */
package com.velberia.sdk.fragment;

import android.util.Log;
import android.view.View;

class FastLoginClickListener implements View.OnClickListener {

    FastLoginClickListener(final LoginEntryNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        Log.i(LoginEntryNewFragment.logTag, LoginEntryNewFragment.logTag + "---- fastLogin");
        this.fragment.loginType="eg";
        this.fragment.loginByType();
    }
    final LoginEntryNewFragment fragment;
}
