/*
 * Click handler for LoginRelateFragment's Facebook button: it logs the tap, stores "fb" in the
 * fragment's shared loginType field and only then calls loginByType.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.utils.EgUtil;

class LoginRelateFbLoginListener implements View.OnClickListener {

    LoginRelateFbLoginListener(final LoginRelateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EgUtil.log(LoginRelateFragment.logTag, LoginRelateFragment.logTag + "---- egLogin");
        this.fragment.loginType="fb";
        this.fragment.loginByType();
    }
    final LoginRelateFragment fragment;
}
