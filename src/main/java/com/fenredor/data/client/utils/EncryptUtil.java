package com.fenredor.data.client.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a batch body for the data server: AES-128/CBC/PKCS5Padding, the key being the 16 bytes
 * that the 32 hex chars of the key string stand for; the random IV goes in front of the cipher text.
 */
public class EncryptUtil {
    private static final int IV_LENGTH = 16;

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        // Two hex chars make one byte, so 32 chars give a 16-byte AES-128 key. An odd last char is
        // dropped, and a non-hex char throws NumberFormatException.
        byte[] keyBytes = new byte[key.length() / 2];
        for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on every call makes equal bodies encrypt to different bytes.
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);

        // Output is 16 bytes plus the padded data: a 20-byte body gives 16 + 32 = 48 bytes.
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }
}
