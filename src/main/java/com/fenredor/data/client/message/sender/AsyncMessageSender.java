/*
 * Decouples callers from a wrapped sender by running each send as a task on a small thread pool,
 * so send returns at once and any failure of the wrapped sender is only logged, never seen by the
 * caller.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncMessageSender implements IMessageSender {
    private static final Logger log = new Logger(AsyncMessageSender.class.getName());

    private ThreadPoolExecutor threadPoolExecutor;
    private IMessageSender messageSender = null;

    public AsyncMessageSender(IMessageSender messageSender) {
        this.messageSender = messageSender;
        // Core size 1, at most 3 threads, idle extra threads end after 10 s, queue of 100 tasks;
        // extra threads are added only once the queue is full, so with one task running, 100
        // queued and two more threads busy, the next execute is rejected and throws out of send.
        this.threadPoolExecutor = new ThreadPoolExecutor(1, 3, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));
    }

    @Override
    public void send(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (messageSender == null) {
            // These checks run on the caller's thread, so an empty message or a missing sender is
            // handled before any task is queued.
            throw new RuntimeException("messageSender in AsyncMessageSender is null.");
        }

        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    messageSender.send(msg);
                } catch (Exception e) {
                    log.e("AsyncMessageSender.send()", e);
                }
            }
        });
    }
}
