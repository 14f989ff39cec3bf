/*
 * Stand-in for Facebook SDK 4.x com.facebook.CallbackManager: hands activity results to the login, share and
 * request callbacks registered with it.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
