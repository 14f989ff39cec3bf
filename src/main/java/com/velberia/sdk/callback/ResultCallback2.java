package com.velberia.sdk.callback;

/**
 * sdk回调result callback.
 *
 */


public interface ResultCallback2 {
    /**
     * @param statusCode result code
     * @param payType    pay type
     */
    void onResult(int statusCode, int payType);
}
