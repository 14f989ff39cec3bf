package com.fenredor.data.client.utils;

public class Util {

    /**
     * Sleeps; an interrupt only ends the sleep early.
     */
    public static void threadSleep(long millis) {
        try {
            // Callers get no sign of an interrupt, so a loop must check its own stop condition.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // ignored: the loops that sleep here run for the life of the process
        }
    }
}
