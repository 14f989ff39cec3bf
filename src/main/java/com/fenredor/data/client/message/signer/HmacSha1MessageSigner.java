package com.fenredor.data.client.message.signer;

import com.fenredor.data.client.message.IMessageSigner;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the body with HMAC-SHA1 under the key; the sign is lowercase hex.
 */
public class HmacSha1MessageSigner implements IMessageSigner {
    private static final String ALGORITHM = "HmacSHA1";

    private String key = null;

    public HmacSha1MessageSigner(String key) {
        this.key = key;
    }

    @Override
    public String sign(byte[] bytes) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            // The key is read as UTF-8 bytes. A null key throws, and the catch below rethrows it
            // as a RuntimeException.
            mac.init(new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), ALGORITHM));
            byte[] digest = mac.doFinal(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and padding to two digits turn the 20-byte digest into 40 hex
                // chars.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
