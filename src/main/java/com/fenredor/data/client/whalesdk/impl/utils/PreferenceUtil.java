/*
 * Reads and writes single string values in a named private SharedPreferences file; reading a key
 * that was never written returns null.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private PreferenceUtil(){};

    public static String getStringFromPreference(Context context, String name, String key) {
        SharedPreferences sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static void writeStringToPreference(Context context, String name, String key, String value) {
        // A null value is saved as "", so a later read returns "" instead of null.
        if (value == null) {
            value = "";
        }
        SharedPreferences sp = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        // commit writes synchronously, so the calling thread blocks until the value is saved.
        ed.commit();
    }

}
