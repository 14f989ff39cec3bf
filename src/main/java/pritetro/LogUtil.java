package pritetro;

import android.util.Log;

/**
 * The shell's log; quiet until setLogEnable(true).
 */
public class LogUtil {
    private static boolean logEnabled = false;

    public static void setLogEnable(boolean enable) {
        logEnabled = enable;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void log(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
        }
    }
}
