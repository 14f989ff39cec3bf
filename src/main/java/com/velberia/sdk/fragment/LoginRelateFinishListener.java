/*
 * Click handler that closes the screen by finishing LoginRelateFragment's host activity on any
 * tap.
 */
package com.velberia.sdk.fragment;

import android.view.View;

class LoginRelateFinishListener implements View.OnClickListener {

    LoginRelateFinishListener(final LoginRelateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
       this.fragment.hostActivity.finish();
    }
    final LoginRelateFragment fragment;
}
