package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.auth.LoginManager;

class RechargeShowPayListener implements View.OnClickListener {

    RechargeShowPayListener(final RechargeAndBuyNewFragment outerInstance) {
        super();
        this.fragment = outerInstance;
    }

    @Override
    public void onClick(final View view) {
        LoginManager.getInstance().showGooglePayOrClose(this.fragment.getActivity());
    }
    final RechargeAndBuyNewFragment fragment;
}
