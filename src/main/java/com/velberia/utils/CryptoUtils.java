/*
 * Static RSA helpers that work on Base64 text. Keys arrive as Base64 PKCS#8 (private) or X.509
 * (public) encodings, are decoded with Base64Utils, and are turned into key objects through an RSA
 * KeyFactory. Decryption splits the ciphertext into 128-byte blocks and decrypts each block on its
 * own. Signing and verification use SHA1WithRSA unless the caller passes another algorithm name.
 * The sign and verify methods catch every exception, print it, and return null or false instead of
 * throwing.
 */
package com.velberia.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptoUtils {
    public static final String SIGN_ALGORITHM = "SHA1WithRSA";

    public static String decryptWithPrivateKey(String data, String key)
            throws Exception {

        PrivateKey privateKey = loadPrivateKey(key);

        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        InputStream ins = new ByteArrayInputStream(Base64Utils.decode(data));
        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        // A 1024-bit RSA key produces 128-byte blocks, so the decoded input is read as consecutive
        // 128-byte ciphertext blocks; for example, 256 decoded bytes give two doFinal calls, and
        // their plaintexts are appended in order.
        byte[] buf = new byte[128];
        int bufl;

        while ((bufl = ins.read(buf)) != -1) {
            byte[] block = null;

            // A short final read is copied into an exact-size array because doFinal processes the
            // whole array it is given, which would include stale bytes left at the end of buf.
            if (buf.length == bufl) {
                block = buf;
            } else {
                block = new byte[bufl];
                for (int i = 0; i < bufl; i++) {
                    block[i] = buf[i];
                }
            }

            writer.write(cipher.doFinal(block));
        }

        // The joined plaintext of all blocks is read as UTF-8.
        return new String(writer.toByteArray(), "utf-8");
    }

    public static PrivateKey loadPrivateKey(String key) throws Exception {
        byte[] buffer = Base64Utils.decode(key);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * Returns the Base64 signature of the UTF-8 bytes of content, or null if the key cannot be
     * parsed or signing fails.
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64Utils.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHM);

            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));
            byte[] signed = signature.sign();
            return Base64Utils.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as sign, but the Signature algorithm name comes from the caller, so an unknown
     * name ends in a null return.
     */
    public static String signWithAlgorithm(String content, String privateKey,String algorithm) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64Utils.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature
                    .getInstance(algorithm);

            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));
            byte[] signed = signature.sign();
            return Base64Utils.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean verifySignature(String content, String signature,
                                          String publicKey, String encode) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64Utils.decode(publicKey);
            PublicKey pubKey = keyFactory
                    .generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature sig = java.security.Signature
                    .getInstance(SIGN_ALGORITHM);

            sig.initVerify(pubKey);
            // The content bytes use the caller's charset name, which must match the one used when
            // signing (sign uses UTF-8), or verification returns false.
            sig.update(content.getBytes(encode));

            return sig.verify(Base64Utils.decode(signature));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
