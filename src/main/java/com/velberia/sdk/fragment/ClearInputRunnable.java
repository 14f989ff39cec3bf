/*
 * Empties the login fragment's password field; EgLoginTokenCallback posts it through runOnUiThread
 * because it changes a view.
 */
package com.velberia.sdk.fragment;

class ClearInputRunnable implements java.lang.Runnable {
    final EgLoginTokenCallback tokenCallback;

    ClearInputRunnable(EgLoginTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void run() {
        this.tokenCallback.fragment.pwdInput.setText(null);
    }
}
