/*
 * Click handler for LoginBandTipsFragment's relate button: it logs the tap, sets TokenManager's
 * shared loggedIn flag to false and only then asks the NewMainDialogActivity singleton for
 * "Related".
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.auth.TokenManager;
import com.velberia.utils.EgUtil;

class RelateClickListener implements View.OnClickListener {

    RelateClickListener(final LoginBandTipsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EgUtil.log(LoginBandTipsFragment.logTag, LoginBandTipsFragment.logTag + "-->click relate...");
        TokenManager.getInstance().loggedIn = false;
        NewMainDialogActivity.getInstance().handleAction("Related");
    }
    final LoginBandTipsFragment fragment;
}
