package com.fenredor.data.client.message;

/**
 * Implementations must return only url-safe characters, because the sign is never escaped.
 */
public interface IMessageSigner {

    /**
     * The sign goes into the url as it is, so it is url-safe (hex).
     */
    public String sign(byte[] bytes);
}
