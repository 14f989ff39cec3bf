/*
 * Click handler that reads LoginManager's loginFromSwitch flag at each click. It sends "SwitchHad"
 * when the flag is set and "Loginentry" otherwise to the main dialog activity.
 */
package com.velberia.sdk.fragment;

import android.view.View;

class SwitchLoginClickListener implements android.view.View.OnClickListener {
    final EGNewLoginFragment fragment;

    SwitchLoginClickListener(EGNewLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (com.velberia.sdk.auth.LoginManager.getInstance().loginFromSwitch) {
            com.velberia.sdk.activity.NewMainDialogActivity.getInstance().handleAction("SwitchHad");
        } else {
            com.velberia.sdk.activity.NewMainDialogActivity.getInstance().handleAction("Loginentry");
        }
    }
}
