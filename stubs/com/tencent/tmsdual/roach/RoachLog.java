// Stand-in for the log of Tencent's "roach" module of the dual-SIM SDK: writes to logcat.
package com.tencent.tmsdual.roach;

import android.util.Log;

public class RoachLog {
    private static final String TAG = "roach";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
