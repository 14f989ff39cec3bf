/*
 * Watches the account field. Any change to its text empties the password field and clears the
 * account field's tag, so an edited account never keeps an earlier password or tag.
 */
package com.velberia.sdk.fragment;

import android.text.Editable;

class LoginInputWatcher implements android.text.TextWatcher {
    final EGNewLoginFragment fragment;

    LoginInputWatcher(EGNewLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // onTextChanged runs on every keystroke, so even one changed character wipes the password.
        this.fragment.pwdInput.setText("");
        this.fragment.accountInput.setTag(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
