/*
 * Click handler that asks the NewMainDialogActivity singleton to perform its "BindTips" action,
 * keeping the owning LoginRelateFragment as a reference.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.activity.NewMainDialogActivity;

class LoginRelateBindTipsListener implements View.OnClickListener {

    LoginRelateBindTipsListener(final LoginRelateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        NewMainDialogActivity.getInstance().handleAction("BindTips");
    }
    final LoginRelateFragment fragment;
}
