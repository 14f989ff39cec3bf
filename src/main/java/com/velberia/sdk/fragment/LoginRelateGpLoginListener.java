/*
 * Click handler for LoginRelateFragment's Google button: it logs the tap, stores "gp" in the
 * fragment's shared loginType field and only then calls loginByType.
 */
package com.velberia.sdk.fragment;

import android.util.Log;
import android.view.View;

class LoginRelateGpLoginListener implements View.OnClickListener {

    LoginRelateGpLoginListener(final LoginRelateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        Log.i(LoginRelateFragment.logTag, LoginRelateFragment.logTag + "---- GpLogin");
        this.fragment.loginType="gp";
        this.fragment.loginByType();
    }
    final LoginRelateFragment fragment;
}
