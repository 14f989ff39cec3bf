/*
 * Wraps a downstream sender and enriches each message before passing it on. The message must be a
 * JSON object string. It gets a fresh id, a local send timestamp and a process-wide sequence
 * number, plus account and session fields when they are present, and the result goes to the
 * wrapped sender. Input that does not parse is logged and dropped, never forwarded.
 */
package com.fenredor.data.client.whalesdk.impl.messagesender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.impl.Heartbeat;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在消息中加入通用字段，与单条消息对应的sender.
 * <p>
 * 这个sender一般是放在最前面的位置.
 */

public class AttachCommonAttributesSender implements IMessageSender {
    private static final Logger logger = new Logger(AttachCommonAttributesSender.class.getName());
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * Static, so all instances share one counter that starts at 1 in each process. incrementAndGet
     * keeps the numbers unique across threads.
     */
    private static AtomicLong seqNo = new AtomicLong();
    private IMessageSender messageSender = null;
    private Heartbeat heartbeat = null;
    private WhaleSDK whaleSDK = null;

    public AttachCommonAttributesSender(IMessageSender messageSender, Heartbeat heartbeat, WhaleSDK whaleSDK) {
        this.messageSender = messageSender;
        this.heartbeat = heartbeat;
        this.whaleSDK = whaleSDK;
    }

    /**
     * A failure inside putCommonAttributes is logged there, and the message is still forwarded
     * with the fields added before the failure.
     */
    @Override
    public void send(String message) {
        JSONObject msg = null;
        try {
            msg = new JSONObject(message);

            //在这里加入一些通用字段
            putCommonAttributes(msg);
        } catch (JSONException e) {
            logger.e("Error when build JSONObject with param:" + message + ", exception.message:" + e.getMessage());
            return;
        }
        messageSender.send(msg.toString());
    }


    private void putCommonAttributes(JSONObject message) {
        try {
            // These keys overwrite any same-named keys already in the incoming message.
            message.put("msgId", UUID.randomUUID().toString());

            // SimpleDateFormat is not thread-safe, so the shared formatter is locked while it
            // formats. It uses the device's default time zone.
            synchronized (DATE_FORMAT) {
                message.put("timestamp", DATE_FORMAT.format(new Date()));
            }

            message.put("msgSeq", seqNo.incrementAndGet());

            final String accountId = whaleSDK.getAccountId();
            // The token is added only together with a non-empty account id. If getAuthToken
            // returns null, JSONObject.put with null removes the key instead of writing it.
            if (!TextUtils.isEmpty(accountId)) {
                message.put("accountId", accountId);
                message.put("xgAuthToken", whaleSDK.getAuthToken());
            }

            final String sessionId = heartbeat.getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                message.put("onlineSessionId", sessionId);
            }
        } catch (JSONException e) {
            logger.e("Error when putCommonAttributes, exception.message:" + e.getMessage());
        }
    }
}
