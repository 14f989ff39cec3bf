package pritalia;

import android.util.Log;

/**
 * The core's one logger. Messages go to android.util.Log while logging is enabled; forceLog always
 * logs.
 */
public final class CoreLogger {
    /**
     * Volatile so a switch made on one thread is seen at once by threads that log.
     */
    private static volatile boolean enabled = false;

    public static void setLogEnable(boolean enable) {
        enabled = enable;
    }

    public static void debug(String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled)
            Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled)
            Log.w(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (enabled)
            Log.v(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void log(String tag, String msg) {
        // Goes to debug level and obeys the switch.
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        // The throwable is logged only while logging is enabled.
        if (enabled)
            Log.d(tag, msg, t);
    }

    public static void forceLog(String tag, String msg) {
        // Ignores the switch, so this output appears even with logging off.
        Log.i(tag, msg);
    }
}
