/*
 * Thin wrappers over SharedPreferences in which every call names the preference file through path
 * and opens it in private mode. Writes use commit, so they finish on disk before returning.
 * Numbers are kept as strings, which getIntPref parses back.
 */
package com.velberia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefUtils {
    private static final String PREF_TAG = "EGSDK.Pref";

    private static void logPref(String msg) {
        EgUtil.log(PREF_TAG, msg);
    }

    public static void clearPrefs(Context context, String path) {
        SharedPreferences sp = context.getSharedPreferences(path,
                Context.MODE_PRIVATE);
        logPref("clearPrefs sharedpref");
        sp.edit().clear().commit();
    }


    /**
     * Logs the key and value through EgUtil.log, which prints only when SdkConfig.debug is set.
     */
    public static void savePref(Context context, String key, String value,
                                String path) {
        SharedPreferences sp = context.getSharedPreferences(path,
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
        EgUtil.log(PREF_TAG, "savePref: " + key + ":" + value);
    }

    /**
     * Stored text that is empty or not a number yields defval: "42" gives 42, while "abc" gives
     * defval.
     */
    public static int getIntPref(Context context, String key, int defval,
                                 String path) {

        String r = getPref(context, key, "" + defval, path);
        if (r != null && r.length() > 0) {
            return EgUtil.parseIntOrDefault(r, defval);
        } else {
            return defval;
        }
    }

    /**
     * Returns defval when DialogUtils reports the context as null; otherwise the value is read
     * twice, once for the log line and once for the return.
     */
    public static String getPref(Context context, String key, String defval,
                                 String path) {
        if (DialogUtils.isContextNull(context))
            return defval;

        SharedPreferences sp = context.getSharedPreferences(path,
                Context.MODE_PRIVATE);
        logPref("getPref: " + key + ":" + sp.getString(key, defval));
        return sp.getString(key, defval);
    }

    public static Map<String, ?> getAllPrefs(Context context, String path) {
        SharedPreferences sp = context.getSharedPreferences(path,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * Unlike savePref, this method takes path before key.
     */
    public static void removePref(Context context, String path, String key) {
        SharedPreferences sp = context.getSharedPreferences(path,
                Context.MODE_PRIVATE);
        logPref("removePrefs sharedpref");
        sp.edit().remove(key).commit();
    }

}
