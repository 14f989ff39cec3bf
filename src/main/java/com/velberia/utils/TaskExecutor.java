package com.velberia.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's server requests off the UI thread, on one shared pool.
 */
public class TaskExecutor {
    /**
     * A cached pool starts threads as needed, so no task waits for another and they may finish out
     * of order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
