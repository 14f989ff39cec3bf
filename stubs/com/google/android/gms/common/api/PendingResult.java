/*
 * Stand-in for Google Play services com.google.android.gms.common.api.PendingResult: the stand-in calls are
 * done at once, so the result is handed to the callback on the main thread.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new DeliverTask<R>(callback, result));
    }

    private static final class DeliverTask<R extends Result> implements Runnable {
        private final ResultCallback<? super R> callback;
        private final R result;

        DeliverTask(ResultCallback<? super R> callback, R result) {
            this.callback = callback;
            this.result = result;
        }

        @Override
        public void run() {
            callback.onResult(result);
        }
    }
}
