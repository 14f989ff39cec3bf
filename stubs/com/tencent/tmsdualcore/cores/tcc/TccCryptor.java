// Stand-in for Tencent's native TCC cipher (libTcc): AES with the MD5 of the key; a null key means
// the built-in key. Reversible here, not compatible with the original.
package com.tencent.tmsdualcore.cores.tcc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TccCryptor {
    private static final byte[] BUILT_IN_KEY = "tmsdual-tcc-local".getBytes(StandardCharsets.UTF_8);

    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest(key == null ? BUILT_IN_KEY : key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("tcc: " + e.getMessage(), e);
        }
    }
}
