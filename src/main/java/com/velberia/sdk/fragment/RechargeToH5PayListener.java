/*
 * Click handler that leaves the recharge screen for H5PayActivity.
 */
package com.velberia.sdk.fragment;

import android.content.Intent;
import android.view.View;

import com.velberia.sdk.activity.H5PayActivity;

class RechargeToH5PayListener implements View.OnClickListener {

    RechargeToH5PayListener(final RechargeAndBuyNewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        Intent intent = new Intent(this.fragment.activity, H5PayActivity.class);
        this.fragment.activity.startActivity(intent);
        // Finishing after startActivity takes the current activity off the back stack, so
        // returning from H5PayActivity does not land on it again.
        this.fragment.activity.finish();
    }
    final RechargeAndBuyNewFragment fragment;
}
