package com.fenredor.data.client.message;

/**
 * Encrypts a message body before sending, so callers must check the result for null.
 */
public interface IMessageEncryptor {

    /**
     * Returns null when nothing was encrypted.
     */
    public byte[] encrypt(byte[] bytes);
}
