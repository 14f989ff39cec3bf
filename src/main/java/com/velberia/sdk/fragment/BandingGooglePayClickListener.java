/*
 * Click handler that passes the action name "GooglePay" to the main dialog activity singleton and
 * leaves the next step to that activity.
 */
package com.velberia.sdk.fragment;

import android.view.View;

class BandingGooglePayClickListener implements android.view.View.OnClickListener {
    final EGBandingNewFragment fragment;

    BandingGooglePayClickListener(EGBandingNewFragment bandingNewFragment) {
        this.fragment = bandingNewFragment;
    }

    @Override
    public void onClick(View v) {
        com.velberia.sdk.activity.NewMainDialogActivity.getInstance().handleAction("GooglePay");
    }
}
