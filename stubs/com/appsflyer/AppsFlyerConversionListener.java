/*
 * Stand-in for the AppsFlyer SDK's conversion listener (com.appsflyer.AppsFlyerConversionListener): the two callbacks
 * the attribution request reaches.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> attribution);

    void onAttributionFailure(String error);
}
