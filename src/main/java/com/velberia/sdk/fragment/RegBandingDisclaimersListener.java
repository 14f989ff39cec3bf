/*
 * Click handler that opens DisclaimersNewActivity from RegBandingEGAccountFragment's activity; the
 * current activity is not finished, so it stays beneath the new one.
 */
package com.velberia.sdk.fragment;

import android.content.Intent;
import android.view.View;

import com.velberia.sdk.activity.DisclaimersNewActivity;

class RegBandingDisclaimersListener implements View.OnClickListener {

    RegBandingDisclaimersListener(final RegBandingEGAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.fragment.activity, DisclaimersNewActivity.class);
        this.fragment.activity.startActivity(intent);
    }
    final RegBandingEGAccountFragment fragment;
}
