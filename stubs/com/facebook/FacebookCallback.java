/*
 * Stand-in for Facebook SDK 4.x com.facebook.FacebookCallback: the result interface of login, share and requests.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
