/*
 * Close handler for the payment choice screen; it finishes the host activity without choosing any
 * payment.
 */
package com.velberia.sdk.fragment;

import android.view.View;

class ChooseCloseClickListener implements android.view.View.OnClickListener {
    final ChooseWhichPaymentFragment fragment;

    ChooseCloseClickListener(ChooseWhichPaymentFragment chooseWhichPaymentFragment) {
        this.fragment = chooseWhichPaymentFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.activity.finish();
    }
}
