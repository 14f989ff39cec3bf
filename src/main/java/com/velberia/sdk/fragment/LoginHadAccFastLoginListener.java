/*
 * Click handler for LoginHadAccFragment's fast-login button: it logs the tap, stores "eg" in the
 * fragment's shared loginType field and only then calls loginByType.
 */
package com.velberia.sdk.fragment;

import android.util.Log;
import android.view.View;

class LoginHadAccFastLoginListener implements View.OnClickListener {

    LoginHadAccFastLoginListener(final LoginHadAccFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        Log.i(LoginHadAccFragment.logTag, LoginHadAccFragment.logTag + "---- fastLogin");
        this.fragment.loginType="eg";
        this.fragment.loginByType();
    }
    final LoginHadAccFragment fragment;
}
