package com.tencent.patchcore;

/**
 * Cipher the shell hands to the core; a null key means the built-in key.
 */
public interface ITccCryptor {
    byte[] encrypt(byte[] data, byte[] key);

    /**
     * Pair it with encrypt under the same key, null included, to get the data back.
     */
    byte[] decrypt(byte[] data, byte[] key);
}
