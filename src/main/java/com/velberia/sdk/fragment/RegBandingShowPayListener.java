/*
 * Click handler that passes the RegBandingEGAccountFragment's activity, taken from getActivity at
 * click time, to LoginManager.showGooglePayOrClose.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.auth.LoginManager;

class RegBandingShowPayListener implements View.OnClickListener {

    RegBandingShowPayListener(final RegBandingEGAccountFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        LoginManager.getInstance().showGooglePayOrClose(this.fragment.getActivity());
    }
    final RegBandingEGAccountFragment fragment;
}
