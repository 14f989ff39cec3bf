/*
 * Base for the HTTP senders: it turns a text message into UTF-8 bytes and hands them to the
 * subclass's byte-level send, while the target URL lives in a mutable field that subclasses and
 * wrapping senders set.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;

import java.io.UnsupportedEncodingException;

public abstract class AbstractHttpMessageSender implements IMessageSender {
    private static final Logger log = new Logger(AbstractHttpMessageSender.class.getName());

    protected String url = null;

    public abstract void send(byte[] bytes);

    @Override
    public void send(String msg) {
        // Null or empty messages are dropped silently, but a missing URL is an error, checked
        // before any encoding.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (TextUtils.isEmpty(getUrl())) {
            throw new RuntimeException("url in AbstractHttpMessageSender is null.");
        }

        byte[] bytes = null;
        try {
			// The subclass send runs inside this try, so only the encoding exception is logged and
			// wrapped here; other failures propagate unchanged.
			bytes = msg.getBytes("UTF-8");

			send(bytes);
		} catch (UnsupportedEncodingException e) {
			log.e("AbstractHttpMessageSender.send()", e);
			throw new RuntimeException(e);
		}
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
