/*
 * Wraps another HTTP sender: when encryption is on and the encryptor yields output, the encrypted
 * bytes go out with crypto and platform parameters appended to this wrapper's URL, otherwise the
 * original bytes go out to the plain URL. The inner sender's URL is overwritten on every send,
 * inside a lock on that sender, so setting the URL and sending act as one step for any code that
 * locks the same object.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageEncryptor;
import com.fenredor.data.client.message.encrypt.DefaultMessageEncryptor;
import com.fenredor.data.client.utils.Logger;

public class EncryptHttpMessageSender extends AbstractHttpMessageSender {
    private static final Logger log = new Logger(EncryptHttpMessageSender.class.getName());

    private IMessageEncryptor encryptor = null;
    /**
     * On by default; when turned off the encryptor is not consulted and may be null.
     */
    private boolean isEncrypt = true;
    private AbstractHttpMessageSender httpSender = null;

    /**
     * No URL is set by this constructor, so setUrl must be called first or send throws.
     */
    public EncryptHttpMessageSender(AbstractHttpMessageSender httpSender, String key) {
        this.httpSender = httpSender;
        this.encryptor = new DefaultMessageEncryptor(key);
    }

    public EncryptHttpMessageSender(AbstractHttpMessageSender httpSender, String url, String key) {
        this.httpSender = httpSender;
        this.url = url;
        this.encryptor = new DefaultMessageEncryptor(key);
    }

    @Override
    public void send(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }

        if (TextUtils.isEmpty(getUrl())) {
            throw new RuntimeException("url in EncryptHttpMessageSender is null.");
        }

        if (httpSender == null) {
            throw new RuntimeException("httpSender in EncryptHttpMessageSender is null.");
        }

        // Built from this wrapper's own URL on each call, so the appended parameters never pile up
        // even though the inner sender's URL is replaced every time.
        StringBuilder url = new StringBuilder(getUrl());

        // send data in plain text by default
        byte[] sendData = bytes;
        if (isEncrypt) {
            if (encryptor == null) {
                throw new RuntimeException("encryptor in EncryptHttpMessageSender is null when isEncrypt is true.");
            }

            // send encrypted data if execute encrypt successfully
            byte[] encryptedBytes = encryptor.encrypt(bytes);
            // A null result, as DefaultMessageEncryptor returns for an empty key, sends the plain
            // bytes and leaves the URL unmarked, so the crypto flag appears only when the body is
            // really encrypted.
            if (encryptedBytes != null) {
                // The parameters are joined with '&', so the configured URL is expected to already
                // carry a query part.
                url.append("&crypto=1&platform=").append("android");
                sendData = encryptedBytes;
            }
        }

        synchronized (httpSender) {
            httpSender.setUrl(url.toString());
            httpSender.send(sendData);
        }
    }

    public IMessageEncryptor getEncryptor() {
        return encryptor;
    }

    public void setEncryptor(IMessageEncryptor encryptor) {
        this.encryptor = encryptor;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
}
