package pritalia;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One shared handler thread for the core's handlers, started on first use.
 */
public final class HandlerThreadHolder {
    /**
     * Started once and never quit here; every handler using it shares this one thread.
     */
    private static HandlerThread thread;

    /**
     * Synchronized so two first callers cannot start two threads. getLooper waits until the
     * thread's looper exists.
     */
    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("pelmelix_handler");
            thread.start();
        }
        return thread.getLooper();
    }
}
