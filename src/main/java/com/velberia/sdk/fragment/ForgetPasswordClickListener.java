/*
 * Forgot-password handler on the login fragment. It logs the tap and passes the action name
 * "Phone" to the main dialog activity, which handles the next step.
 */
package com.velberia.sdk.fragment;

import android.view.View;

class ForgetPasswordClickListener implements android.view.View.OnClickListener {
    final EGNewLoginFragment fragment;

    ForgetPasswordClickListener(EGNewLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        android.util.Log.i("EGNewLoginFragment", "EGNewLoginFragment----> forget password btn");
        com.velberia.sdk.activity.NewMainDialogActivity.getInstance().handleAction("Phone");
    }
}
