/*
 * Receives a numeric result code along with the ApiResult it came from.
 */
package com.velberia.sdk.auth;

public interface ResultCallback {
    void onResult(int code, ApiResult response);
}
