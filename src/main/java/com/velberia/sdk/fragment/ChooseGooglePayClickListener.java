/*
 * Google Pay choice handler: it starts the Google Pay flow through PayManager with the host
 * activity, then finishes that activity.
 */
package com.velberia.sdk.fragment;

import android.view.View;

class ChooseGooglePayClickListener implements android.view.View.OnClickListener {
    final ChooseWhichPaymentFragment fragment;

    ChooseGooglePayClickListener(ChooseWhichPaymentFragment chooseWhichPaymentFragment) {
        this.fragment = chooseWhichPaymentFragment;
    }

    @Override
    public void onClick(View v) {
        com.velberia.utils.EgUtil.log(ChooseWhichPaymentFragment.TAG, ChooseWhichPaymentFragment.TAG + "thirdpay ----> google pay");
        com.velberia.sdk.auth.PayManager.getInstance().startGooglePay(this.fragment.activity);
        // finish() comes after startGooglePay, so the activity is still alive when it is passed
        // in.
        this.fragment.activity.finish();
    }
}
