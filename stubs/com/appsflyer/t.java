/*
 * Stand-in for the AppsFlyer SDK's (obfuscated) attribution request class com.appsflyer.t: only its callback
 * interface, which AppsFlyerLib$1 implements (failure, then success with the attribution map).
 */
package com.appsflyer;

import java.util.Map;

final class t {
    interface c {
        void ˏ(String error);

        void ˊ(Map<String, String> result);
    }
}
