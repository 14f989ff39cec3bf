package com.fenredor.data.client.utils;

import com.velberia.utils.EgUtil;

public class MD5Util {

    /**
     * Hex MD5 of the UTF-8 bytes of the string (the app's EgUtil.md5).
     */
    public static String md5(String string) {
        // Delegates, so this package and EgUtil always give the same hash for a string.
        return EgUtil.md5(string);
    }
}
