/*
 * Sends each message directly through a wrapped sender and stores it for later if that throws. A
 * background thread, started by the first non-empty send, wakes every resend interval and, when
 * the store is not empty, replays stored messages in pages of batchSize, removing each one only
 * after it sends. The first failure ends the current round, leaving the rest for the next
 * interval.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.message.IMessageStore;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.utils.Util;

import java.util.Map;

public class ResendableMessageSender implements IMessageSender {
    private static final Logger log = new Logger(ResendableMessageSender.class.getName());

    private static final String MSG_SEND_THREAD_NAME = "message-resender-thread";
    private static final int DEFAULT_BATCH_SIZE = 50;
    private static final int DEFAULT_RESEND_DURATION_SECONDS = 200;

    /**
     * Boxed, but read and written only inside the synchronized startResendThread.
     */
    private Boolean isStarted = false;
    /**
     * Shared by resendAll and resend(Map) through the synchronized accessors and cleared at the
     * start of each round.
     */
    private boolean hasError = false;
    private IMessageStore messageStore = null;
    private IMessageSender messageSender = null;

    private int batchSize = DEFAULT_BATCH_SIZE;
    private int resendDurationSeconds = DEFAULT_RESEND_DURATION_SECONDS;

    public ResendableMessageSender(IMessageSender messageSender, IMessageStore messageStore) {
        this.messageSender = messageSender;
        this.messageStore = messageStore;
    }

    @Override
    public void send(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (messageSender == null) {
            throw new RuntimeException("messageSender in ResendableMessageSender is null.");
        }

        if (messageStore == null) {
            throw new RuntimeException("messageStore in ResendableMessageSender is null.");
        }

        // Started before the direct attempt, so entries already in the store are retried even if
        // every later send succeeds.
        startResendThread();

        try {
            // Synchronous: the caller waits for the wrapped sender, and a failure is logged and
            // stored, not rethrown.
            messageSender.send(msg);
        } catch (Exception e) {
            log.w("ResendableMessageSender.send() ", e);
            saveForResend(msg);
        }
    }

    private synchronized void startResendThread() {
        if (isStarted) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    resend();
                } catch (Throwable e) {
                    log.e("ResendableMessageSender.resendThread.run() ", e);
                }
            }
        }, MSG_SEND_THREAD_NAME).start();

        isStarted = true;
    }

    private void resend() {
        while (true) {
            try {
                // With the default of 200 s, a failed message waits up to about that long before
                // its first retry.
                if (messageStore.getTotal() > 0) {
                    resendAll();
                }
            } catch (Exception e) {
                log.e("ResendableMessageSender.resend() ", e);
            } finally {
                Util.threadSleep(getResendDurationSeconds() * 1000);
            }
        }
    }

    private void resendAll() {
        Map<String, String> map = null;
        setHasError(false);
        do {
            // If the store hands back up to batchSize entries per call, 120 stored messages with
            // batchSize 50 all sending come as pages of 50, 50 and 20, and the 20-entry page ends
            // the loop because it is smaller than batchSize.
            map = messageStore.getByCount(getBatchSize());
            resend(map);

            // A failure ends the round at once, so the same messages are not retried back to back.
            if (hasError()) {
                return;
            }
        } while (map != null && map.size() >= getBatchSize());
    }

    private void resend(Map<String, String> map) {
        if (map == null) {
            return;
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                messageSender.send(entry.getValue());
                // Removed only after a successful send, so a message can be sent again if the
                // thread stops between these two calls.
                messageStore.remove(entry.getKey());
            } catch (Exception e) {
                log.w("ResendableMessageSender.resend(Map)", e);
                // stop this round so the same messages are not retried in a tight loop
                setHasError(true);
                return;
            }
        }
    }

    private void saveForResend(String msg) {
        // Stored by value only; the store supplies the keys that getByCount later returns and
        // remove takes.
        messageStore.add(msg);
    }

    private synchronized boolean hasError() {
        return hasError;
    }

    private synchronized void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        // Non-positive values fall back to the default; the resend interval setter does the same.
        if (batchSize <= 0) {
            batchSize = DEFAULT_BATCH_SIZE;
        }

        this.batchSize = batchSize;
    }

    public int getResendDurationSeconds() {
        return resendDurationSeconds;
    }

    public void setResendDurationSeconds(int resendDurationSeconds) {
        if (resendDurationSeconds <= 0) {
            resendDurationSeconds = DEFAULT_RESEND_DURATION_SECONDS;
        }

        this.resendDurationSeconds = resendDurationSeconds;
    }
}
