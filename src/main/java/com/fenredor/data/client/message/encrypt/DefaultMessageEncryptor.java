/*
 * Encrypts a byte payload through EncryptUtil with the key given at construction, and returns null
 * instead of ciphertext when that key is null or empty.
 */
package com.fenredor.data.client.message.encrypt;

import com.fenredor.data.client.message.IMessageEncryptor;
import com.fenredor.data.client.utils.EncryptUtil;

public class DefaultMessageEncryptor implements IMessageEncryptor {
    private String key = null;

    public DefaultMessageEncryptor(String key) {
        this.key = key;
    }

    @Override
    public byte[] encrypt(byte[] bytes) {
        // Stays null unless encryption actually runs; an EncryptUtil failure is rethrown unchecked
        // rather than turned into a null result.
        byte[] encryptByte = null;

        if (null != key && key.length() > 0) {
            try {
                encryptByte = EncryptUtil.encrypt(bytes, key);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return encryptByte;
    }
}
