package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AttributionCallbackTest {

    private static class Heard implements AppsFlyerConversionListener {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void onAppOpenAttribution(Map<String, String> attribution) {
            calls.add("open:" + new JSONObject(attribution));
        }

        @Override
        public void onAttributionFailure(String error) {
            calls.add("failure:" + error);
        }
    }

    @Test
    public void attributionIsMergedStoredAndReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        Map<String, String> sent = new HashMap<String, String>();
        sent.put("af_dp", "game://home");
        sent.put("media_source", "ads");

        AppsFlyerLib.ॱˊ = null;
        new AppsFlyerLib$1(new AppsFlyerLib(), new HashMap<String, String>(sent), new WeakReference<Context>(app)).ˏ("timeout");
        assertFalse(prefs.contains("deeplinkAttribution"));

        Heard heard = new Heard();
        AppsFlyerLib.ॱˊ = heard;
        new AppsFlyerLib$1(new AppsFlyerLib(), new HashMap<String, String>(sent), new WeakReference<Context>(app)).ˏ("timeout");
        assertEquals(new JSONObject(sent).toString(), prefs.getString("deeplinkAttribution", null));

        Map<String, String> result = new HashMap<String, String>();
        result.put("media_source", "search");
        result.put("campaign", "spring");
        new AppsFlyerLib$1(new AppsFlyerLib(), new HashMap<String, String>(sent), new WeakReference<Context>(app)).ˊ(result);
        JSONObject stored = new JSONObject(prefs.getString("deeplinkAttribution", null));
        assertEquals("game://home", stored.getString("af_dp"));
        assertEquals("search", stored.getString("media_source"));
        assertEquals("spring", stored.getString("campaign"));
        assertEquals(2, heard.calls.size());
        assertEquals("failure:timeout", heard.calls.get(0));
        assertEquals("open:" + stored, heard.calls.get(1));
        AppsFlyerLib.ॱˊ = null;
    }
}
