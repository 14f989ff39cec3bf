/*
 * Mutable holder for a numeric code and message, with two presets that take their messages from
 * NetworkManager.errorMessages.
 */
package com.velberia.sdk.auth;

public class ApiResult {
    public int code = -200;
    public String message;

    public ApiResult() {
    }

    public void resetToDefault() {
        this.code = -200;
        this.message = NetworkManager.errorMessages[0];
    }

    public void setFailed() {
        this.code = -1;
        this.message = NetworkManager.errorMessages[1];
    }
}
