/*
 * Click handler that asks the NewMainDialogActivity singleton to perform its "Related" action,
 * keeping the owning BandingEGAccountFragment as a reference.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.activity.NewMainDialogActivity;

class BandingEGRelatedClickListener implements View.OnClickListener {

    BandingEGRelatedClickListener(final BandingEGAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NewMainDialogActivity.getInstance().handleAction("Related");
    }
    final BandingEGAccountFragment fragment;
}
