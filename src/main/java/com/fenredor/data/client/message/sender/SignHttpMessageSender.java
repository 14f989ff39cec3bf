/*
 * Wraps another HTTP sender and, when signing is on and a signer is set, appends the signer's
 * output for the body as a sign query parameter before delegating; the body itself is sent
 * unchanged, and the inner sender's URL is replaced under a lock on that sender.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSigner;
import com.fenredor.data.client.message.signer.HmacSha1MessageSigner;

public class SignHttpMessageSender extends AbstractHttpMessageSender {
    // 用于对消息签名
    private IMessageSigner signer = null;

    /**
     * On by default; turning it off skips the signer entirely.
     */
    private boolean isSign = true;
    private AbstractHttpMessageSender httpSender = null;

    public SignHttpMessageSender(AbstractHttpMessageSender httpSender, String key) {
        this.httpSender = httpSender;
        this.signer = new HmacSha1MessageSigner(key);
    }

    public SignHttpMessageSender(AbstractHttpMessageSender httpSender, String url, String key) {
        this.httpSender = httpSender;
        this.url = url;
        this.signer = new HmacSha1MessageSigner(key);
    }

    @Override
    public void send(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }

        if (TextUtils.isEmpty(getUrl())) {
            throw new RuntimeException("url in SignHttpMessageSender is null.");
        }

        if (httpSender == null) {
            throw new RuntimeException("httpSender in SignHttpMessageSender is null.");
        }

        // Taken from this wrapper's own URL on each call, so sign is never appended twice even
        // though the inner sender's URL is overwritten.
        String url = getUrl();
        // Unlike the encrypting wrapper, a null signer does not throw; the body is simply sent
        // without a sign parameter.
        if (signer != null && isSign) {
            // sign the message if signer and isSign is valid
            String sign = signer.sign(bytes);
            url += "&sign=" + sign; 
        }

        // Holding the inner sender's lock keeps another thread from replacing its URL between
        // setUrl and send when several threads or wrappers share it.
        synchronized (httpSender) {
            httpSender.setUrl(url);
            httpSender.send(bytes);
        }
    }

    public IMessageSigner getSigner() {
        return signer;
    }

    public void setSigner(IMessageSigner signer) {
        this.signer = signer;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean isSign) {
        this.isSign = isSign;
    }
}
