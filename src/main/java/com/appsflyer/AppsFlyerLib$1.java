package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Callback for an attribution request. A result, and a failure that a listener is registered for,
 * write the map under "deeplinkAttribution" before handing it on.
 */
final class AppsFlyerLib$1 implements t.c {
    private AppsFlyerLib appsFlyerLib;
    private Map<String, String> attributionMap;
    private WeakReference<Context> contextReference;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map<String, String> attributionMap, WeakReference<Context> contextReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionMap = attributionMap;
        this.contextReference = contextReference;
    }

    @Override
    public final void ˏ(String error) {
        // With no listener registered, a failure is dropped and the map is not saved.
        if (AppsFlyerLib.ॱˊ != null) {
            saveAttribution(attributionMap);
            AppsFlyerLib.ॱˊ.onAttributionFailure(error);
        }
    }

    @Override
    public final void ˊ(Map<String, String> result) {
        // Result entries are merged into the captured map, so a key in both keeps the result's
        // value.
        Iterator<String> iterator = result.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            attributionMap.put(key, result.get(key));
        }
        saveAttribution(attributionMap);
        AppsFlyerLib.access$4600(attributionMap);
    }

    // Stores the attribution data as JSON while the context is still alive
    private void saveAttribution(Map<String, String> attribution) {
        // The context is held weakly; once it has been collected the save is skipped and no error
        // is raised.
        if (contextReference.get() != null) {
            JSONObject jsonObject = new JSONObject(attribution);
            AppsFlyerLib.access$2800(contextReference.get(), "deeplinkAttribution", jsonObject.toString());
        }
    }
}
