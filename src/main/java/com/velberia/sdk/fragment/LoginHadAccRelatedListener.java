/*
 * Click handler that asks the NewMainDialogActivity singleton to perform its "Related" action,
 * keeping the owning LoginHadAccFragment as a reference.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.activity.NewMainDialogActivity;

class LoginHadAccRelatedListener implements View.OnClickListener {

    LoginHadAccRelatedListener(final LoginHadAccFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NewMainDialogActivity.getInstance().handleAction("Related");
    }
    final LoginHadAccFragment fragment;
}
