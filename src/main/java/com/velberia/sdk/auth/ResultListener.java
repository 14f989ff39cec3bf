/*
 * Callback with a single method that receives an integer result code.
 */
package com.velberia.sdk.auth;

public interface ResultListener {
    void onResult(int resultCode);
}
