/*
 * Payment choice handler that logs the pick and calls PayRouter.pay with "yes". Unlike the Google
 * Pay handler, it does not finish the activity itself.
 */
package com.velberia.sdk.fragment;

import android.view.View;

class ChooseEgPayClickListener implements android.view.View.OnClickListener {
    final ChooseWhichPaymentFragment fragment;

    ChooseEgPayClickListener(ChooseWhichPaymentFragment chooseWhichPaymentFragment) {
        this.fragment = chooseWhichPaymentFragment;
    }

    @Override
    public void onClick(View v) {
        com.velberia.utils.EgUtil.log(ChooseWhichPaymentFragment.TAG, ChooseWhichPaymentFragment.TAG + "thirdpay ----> eg pay");
        com.velberia.sdk.pay.point.PayRouter.pay("yes");
    }
}
