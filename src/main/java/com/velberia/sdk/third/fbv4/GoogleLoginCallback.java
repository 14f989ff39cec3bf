/*
 * Receives a Google sign-in outcome: the user with code 0 on success, or null with -1 on failure.
 */
package com.velberia.sdk.third.fbv4;

public  interface GoogleLoginCallback {
    public void onLoginResult(GoogleUserInfo user, int resultCode);
}
