package com.fenredor.data.client.message.store;

import android.content.Context;

/**
 * Batches whose post failed, waiting to be sent again.
 */
public class ResendMessageStore extends DBMessageStore {

    /**
     * Given the same dbName as a SendMessageStore, it shares that file and only the table differs.
     */
    public ResendMessageStore(Context context, String dbName) {
        super(context, dbName, "resend_message");
    }
}
