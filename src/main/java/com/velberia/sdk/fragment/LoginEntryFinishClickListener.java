/*
 * Click handler that closes the screen by finishing LoginEntryNewFragment's host activity on any
 * tap.
 */
package com.velberia.sdk.fragment;

import android.view.View;

class LoginEntryFinishClickListener implements View.OnClickListener {

    LoginEntryFinishClickListener(final LoginEntryNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
       this.fragment.hostActivity.finish();
    }
    final LoginEntryNewFragment fragment;
}
