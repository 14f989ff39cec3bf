package com.velberia.utils;

import java.util.Base64;

public class Base64Utils {

    public static byte[] decode(String data) {
        // The MIME decoder ignores line breaks and other non-alphabet characters, while encode
        // writes one unbroken line.
        return Base64.getMimeDecoder().decode(data);
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
