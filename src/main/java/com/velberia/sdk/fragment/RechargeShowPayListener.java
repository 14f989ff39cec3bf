/*
 * Click handler that passes the RechargeAndBuyNewFragment's activity, taken from getActivity at
 * click time, to LoginManager.showGooglePayOrClose.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.auth.LoginManager;

class RechargeShowPayListener implements View.OnClickListener {

    RechargeShowPayListener(final RechargeAndBuyNewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        LoginManager.getInstance().showGooglePayOrClose(this.fragment.getActivity());
    }
    final RechargeAndBuyNewFragment fragment;
}
