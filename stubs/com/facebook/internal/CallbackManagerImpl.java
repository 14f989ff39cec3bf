/*
 * Stand-in for Facebook SDK 4.x com.facebook.internal.CallbackManagerImpl: keeps one callback per request code.
 * The stand-in login/share/request screens answer at once, on the main thread, through answer(...), as the
 * Facebook activity's result would arrive.
 */
package com.facebook.internal;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final int SHARE_REQUEST_CODE = 64207;
    public static final int GAME_REQUEST_CODE = 64210;

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK also tries callbacks registered statically for the code; this checks only this
        // manager's own.
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    /** Posts a screen's answer to the manager on the main thread. */
    public static void answer(CallbackManager manager, int requestCode, int resultCode, Intent data) {
        if (manager == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new AnswerTask(manager, requestCode, resultCode, data));
    }

    private static final class AnswerTask implements Runnable {
        private final CallbackManager manager;
        private final int requestCode;
        private final int resultCode;
        private final Intent data;

        AnswerTask(CallbackManager manager, int requestCode, int resultCode, Intent data) {
            this.manager = manager;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public void run() {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
