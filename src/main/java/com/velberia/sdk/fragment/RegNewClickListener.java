/*
 * Submit handler on the registration fragment; every click calls submitRegistration directly.
 */
package com.velberia.sdk.fragment;

import android.view.View;

class RegNewClickListener implements android.view.View.OnClickListener {
    final RegNewFragment fragment;

    RegNewClickListener(RegNewFragment regNewFragment) {
        this.fragment = regNewFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.submitRegistration();
    }
}
