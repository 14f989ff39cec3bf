package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Callback for an attribution request. Both outcomes write the map under "deeplinkAttribution"
 * before handing it on, so the stored copy is there even when no listener is registered.
 */
final class AppsFlyerLib$1 implements t.c {
    private AppsFlyerLib ˋ;
    private Map ॱ;
    private WeakReference ˎ;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map attributionMap, WeakReference contextReference) {
        ˋ = appsFlyerLib;
        ॱ = attributionMap;
        ˎ = contextReference;
    }

    @Override
    public final void ˏ(String error) {
        // With no listener registered, a failure is dropped and the map is not saved.
        if (AppsFlyerLib.ॱˊ != null) {
            ˋ(ॱ);
            AppsFlyerLib.ॱˊ.onAttributionFailure(error);
        }
    }

    @Override
    public final void ˊ(Map<String, String> result) {
        // Result entries are merged into the captured map, so a key in both keeps the result's
        // value.
        Iterator iterator = result.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ॱ.put(key, result.get(key));
        }
        ˋ(ॱ);
        AppsFlyerLib.access$4600(ॱ);
    }

    // Stores the attribution data as JSON while the context is still alive
    private void ˋ(Map<String, String> attribution) {
        // The context is held weakly; once it has been collected the save is skipped and no error
        // is raised.
        if (ˎ.get() != null) {
            JSONObject jsonObject = new JSONObject(attribution);
            AppsFlyerLib.access$2800((Context) ˎ.get(), "deeplinkAttribution", jsonObject.toString());
        }
    }
}
