package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.sdk.activity.NewMainDialogActivity;

class LoginHadAccRelatedListener implements View.OnClickListener {

    LoginHadAccRelatedListener(final LoginHadAccFragment outerInstance) {
        this.fragment = outerInstance;
    }

    @Override
    public void onClick(View view) {
        NewMainDialogActivity.getInstance().handleAction("Related");
    }
    final LoginHadAccFragment fragment;
}
