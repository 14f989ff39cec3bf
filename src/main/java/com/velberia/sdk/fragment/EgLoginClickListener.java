/*
 * Click handler for EGNewLoginFragment's "eg" login button: it throttles taps through the
 * fragment's shared lastTime field, then sets loginType and calls doLogin.
 */
package com.velberia.sdk.fragment;

import android.view.View;

class EgLoginClickListener implements android.view.View.OnClickListener {
    final EGNewLoginFragment fragment;

    EgLoginClickListener(EGNewLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // ignore clicks that come within a second of the last one
        if (System.currentTimeMillis() - this.fragment.lastTime > 1000) {
            // The gap must exceed 1000 ms: after a tap at 5000, a tap at 6000 is dropped and one
            // at 6001 passes.
            this.fragment.lastTime = System.currentTimeMillis();
            com.velberia.utils.EgUtil.log("EGNewLoginFragment", "eg login");
            this.fragment.loginType = "eg";
            this.fragment.doLogin();
        }
    }
}
