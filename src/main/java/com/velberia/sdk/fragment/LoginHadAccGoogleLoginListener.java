/*
 * Click handler for LoginHadAccFragment's Google button: it logs the tap, stores "gp" in the
 * fragment's shared loginType field and only then calls loginByType.
 */
package com.velberia.sdk.fragment;

import android.util.Log;
import android.view.View;

class LoginHadAccGoogleLoginListener implements View.OnClickListener {

    LoginHadAccGoogleLoginListener(final LoginHadAccFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.i(LoginHadAccFragment.logTag, LoginHadAccFragment.logTag + "---- googleLogin");
        this.fragment.loginType="gp";
        this.fragment.loginByType();
    }
    final LoginHadAccFragment fragment;
}
