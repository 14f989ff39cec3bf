package com.fenredor.data.client.message.store;

import android.content.Context;

/**
 * Single messages waiting to be sent in a batch.
 */
public class SendMessageStore extends DBMessageStore {

    /**
     * Uses the send_message table. A resend store with the same dbName shares this file.
     */
    public SendMessageStore(Context context, String dbName) {
        super(context, dbName, "send_message");
    }
}
