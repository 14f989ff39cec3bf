/*
 * Innermost HTTP sender: posts the bytes to its URL through HttpUtil with a timeout defaulting to
 * 15 * 1000, and rethrows I/O failures unchecked so wrapping senders can catch them and log or
 * store the message.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.utils.HttpUtil;
import com.fenredor.data.client.utils.Logger;

import java.io.IOException;

public class SimpleHttpMessageSender extends AbstractHttpMessageSender {
    private static final Logger log = new Logger(SimpleHttpMessageSender.class.getName());

    private static final int DEFAULT_HTTP_TIMEOUT = 15 * 1000;

    protected int timeout = DEFAULT_HTTP_TIMEOUT;

    public SimpleHttpMessageSender() {
        // No URL is set here; it must come from setUrl, as the signing and encrypting wrappers do,
        // before send.
        this(null, DEFAULT_HTTP_TIMEOUT);
    }

    public SimpleHttpMessageSender(String url) {
        this(url, DEFAULT_HTTP_TIMEOUT);
    }

    public SimpleHttpMessageSender(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    @Override
    public void send(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }

        if (TextUtils.isEmpty(getUrl())) {
            throw new RuntimeException("url in SimpleHttpMessageSender is null.");
        }

        try {
            // Reads the url field directly, which the wrappers set under a lock on this object
            // just before calling send.
            HttpUtil.httpPost(bytes, url, timeout);
        } catch (IOException e) {
        	log.e("SimpleHttpMessageSender.send()", e);
            throw new RuntimeException(e);
        }
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        // Non-positive timeouts fall back to the default, while the three-argument constructor
        // stores its value unchecked.
        if (timeout <= 0) {
            timeout = DEFAULT_HTTP_TIMEOUT;
        }

        this.timeout = timeout;
    }
}
