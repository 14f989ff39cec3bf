/*
 * Sends messages in batches through a wrapped sender, buffering them in a message store. send only
 * enqueues into an in-memory queue; the first non-empty send starts two threads, one moving queued
 * messages into the store and one polling the store every sleep interval. The polling thread reads
 * up to batchSize entries when the store holds at least batchSize, or holds any once the send
 * duration has passed since the last batch, joins their values with the batch builder and sends
 * the result. Each batch is removed from the store whether or not that send succeeded.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IBatchMessageBuilder;
import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.message.IMessageStore;
import com.fenredor.data.client.message.builder.DefaultBatchMessageBuilder;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.utils.Util;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class BatchMessageSender implements IMessageSender {
    private static final Logger log = new Logger(BatchMessageSender.class.getName());

    private static final String QUEUE_2_TABLE = "queue_to_table_thread";
    private static final String SEND_FROM_TABLE = "send_from_table_thread";
    private static final int DEFAULT_BATCH_SIZE = 50;
    private static final int DEFAULT_SEND_DURATION_SECONDS = 10;
    private static final int DEFAULT_SLEEP_DURATION_SECONDS = 2;

    // 待存表消息队列，线程安全
    private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
    /**
     * Time of the last batch attempt, written only by batchSend on the polling thread; starting at
     * construction time means the first time-based flush waits a full send duration.
     */
    private long lastTime = System.currentTimeMillis();
    /**
     * Read and written only inside the synchronized startThread, and never reset, so the two
     * threads are created once per instance.
     */
    private boolean isStarted = false;
    private IMessageSender messageSender = null;
    private IMessageStore messageStore = null;
    /**
     * Replaceable through the setter; with a null builder every batch attempt throws in
     * buildBatchMsg, which batchSend logs while still removing the batch.
     */
    private IBatchMessageBuilder batchMessageBuilder = new DefaultBatchMessageBuilder();

    /**
     * 批量发送配置
     */
    private int batchSize = DEFAULT_BATCH_SIZE;
    /**
     * Seconds without a batch after which any stored messages are sent even when fewer than
     * batchSize.
     */
    private int sendDurationSeconds = DEFAULT_SEND_DURATION_SECONDS;
    /**
     * Seconds the polling thread sleeps after each pass, so it also bounds how late a size- or
     * time-triggered batch can start.
     */
    private int sleepDurationSeconds = DEFAULT_SLEEP_DURATION_SECONDS;

    public BatchMessageSender(IMessageSender messageSender, IMessageStore messageStore) {
        this.messageSender = messageSender;
        this.messageStore = messageStore;
    }

    @Override
    public void send(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (messageSender == null) {
            throw new RuntimeException("messageSender in BatchMessageSender is null.");
        }

        if (messageStore == null) {
            throw new RuntimeException("messageStore in BatchMessageSender is null.");
        }

        // The queue has no explicit capacity, so offer does not block the caller; the message
        // reaches the store only when the queue thread gets to it.
        startThread();
        queue.offer(msg);
    }

    /**
     * Synchronized so that concurrent first sends create the pair of threads only once.
     */
    private synchronized void startThread() {
        if (isStarted) {
            return;
        }

        Thread readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    queue2Table();
                } catch (Throwable throwable) {
                    log.e("BatchMessageSender.readThread.run()", throwable);
                }
            }
        }, QUEUE_2_TABLE);
        readThread.start();

        Thread writeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendFromTable();
                } catch (Throwable throwable) {
                    log.e("BatchMessageSender.writeThread.run()", throwable);
                }
            }
        }, SEND_FROM_TABLE);
        writeThread.start();
        isStarted = true;
    }

    private void queue2Table() {
        while (true) {
            String msg = null;
            try {
                // take blocks until a message arrives; an interrupt is rethrown and ends this
                // thread, after which queued messages no longer reach the store.
                msg = queue.take();
            } catch (InterruptedException e) {
                log.e("BatchMessageSender.queue2Table()", e);
                throw new RuntimeException(e);
            }

            // 入库
            if (!TextUtils.isEmpty(msg)) {
                messageStore.add(msg);
            }
        }
    }

    private void sendFromTable() {
        // The sleep sits in finally, so even a store that keeps throwing is polled at most once
        // per sleep interval.
        while (true) {
            try {
                // With batchSize 50, sleep 2 s and duration 10 s, 120 stored messages go out as 50
                // on one pass and 50 on the next, then the last 20 once 10 s have passed since
                // that second batch.
                long count = messageStore.getTotal();
                if (count >= getBatchSize()) {
                    // 积累的消息条数达到 设置的批量最大数目 时，批量发送
                    batchSend(messageStore.getByCount(getBatchSize()));
                } else if (count > 0 && Math.abs(System.currentTimeMillis() - lastTime) >= (getSendDurationSeconds() * 1000)) {
                    // 达到设置的单次发送最大时长时，批量发送
                    batchSend(messageStore.getByCount(getBatchSize()));
                }
            } catch (Exception e) {
                log.e("BatchMessageSender.sendFromTable()", e);
            } finally {
                // 休眠
                Util.threadSleep(getSleepDurationSeconds() * 1000);
            }
        }
    }

    private void batchSend(Map<String, String> uuidMsgMap) {
        // Nothing to send or remove when the store returned no entries.
        if (uuidMsgMap == null || uuidMsgMap.size() == 0) {
            return;
        }

        try {
            // Only the values form the payload; the keys are kept so exactly these entries can be
            // removed afterwards.
            String msg = buildBatchMsg(uuidMsgMap.values());
            messageSender.send(msg);
        } catch (Exception e) {
            log.e("BatchMessageSender.batchSend()", e);
        } finally {
            // Removal runs in finally, so a batch whose build or send failed leaves the store and
            // is not retried, and lastTime restarts the time trigger.
            messageStore.remove(uuidMsgMap.keySet());
            lastTime = System.currentTimeMillis();
        }
    }

    private String buildBatchMsg(Collection<String> msgs) {
        if (msgs == null || msgs.size() == 0) {
            // Returns null for an empty collection; batchSend never reaches this case because it
            // checks the map size first.
            return null;
        }

        if (batchMessageBuilder == null) {
            throw new RuntimeException("batchMessageBuilder in BatchMessageSender is null.");
        }
        return batchMessageBuilder.buildBatchMessage(msgs);
    }

    public IBatchMessageBuilder getBatchMessageBuilder() {
        return batchMessageBuilder;
    }

    public void setBatchMessageBuilder(IBatchMessageBuilder batchMessageBuilder) {
        this.batchMessageBuilder = batchMessageBuilder;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        // Non-positive values fall back to the default instead of being rejected; the two duration
        // setters follow the same rule.
        if (batchSize <= 0) {
            batchSize = DEFAULT_BATCH_SIZE;
        }

        this.batchSize = batchSize;
    }

    public int getSendDurationSeconds() {
        return sendDurationSeconds;
    }

    public void setSendDurationSeconds(int sendDurationSeconds) {
        if (sendDurationSeconds <= 0) {
            sendDurationSeconds = DEFAULT_SEND_DURATION_SECONDS;
        }

        this.sendDurationSeconds = sendDurationSeconds;
    }

    public int getSleepDurationSeconds() {
        return sleepDurationSeconds;
    }

    public void setSleepDurationSeconds(int sleepDurationSeconds) {
        if (sleepDurationSeconds <= 0) {
            sleepDurationSeconds = DEFAULT_SLEEP_DURATION_SECONDS;
        }

        this.sleepDurationSeconds = sleepDurationSeconds;
    }
}
