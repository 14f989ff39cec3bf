/*
 * Click handler that opens the switch-account dialog on LoginRelateFragment's host activity
 * through DialogUtils.
 */
package com.velberia.sdk.fragment;

import android.view.View;

import com.velberia.utils.DialogUtils;

class LoginRelateShowLogListener implements View.OnClickListener {

    LoginRelateShowLogListener(final LoginRelateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
       DialogUtils.showSwitchAccountDialog(this.fragment.hostActivity);
    }
    final LoginRelateFragment fragment;
}
