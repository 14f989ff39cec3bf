/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer), with the members its attribution callback
 * AppsFlyerLib$1 uses: the registered conversion listener (field ॱˊ), the hand-on of an attribution to it
 * (access$4600) and the save of a value in the SDK's preferences "appsflyer-data" (access$2800).
 */
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    static AppsFlyerConversionListener ॱˊ;

    static void access$4600(Map<String, String> attribution) {
        if (ॱˊ != null) {
            ॱˊ.onAppOpenAttribution(attribution);
        }
    }

    static void access$2800(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
