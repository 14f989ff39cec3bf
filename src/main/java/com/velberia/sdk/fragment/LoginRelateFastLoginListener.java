/*
 * Click handler for LoginRelateFragment's fast-login button: it logs the tap, stores "eg" in the
 * fragment's shared loginType field and only then calls loginByType.
 */
package com.velberia.sdk.fragment;

import android.util.Log;
import android.view.View;

class LoginRelateFastLoginListener implements View.OnClickListener {

    LoginRelateFastLoginListener(final LoginRelateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        Log.i(LoginRelateFragment.logTag, LoginRelateFragment.logTag + "---- fastLogin");
        this.fragment.loginType="eg";
        this.fragment.loginByType();
    }
    final LoginRelateFragment fragment;
}
