/*
 * Stand-in for the Naver Cafe SDK entry (com.naver.glink.android.sdk.Glink). No cafe page is loaded: init keeps
 * the cafe settings, startHome opens the cafe home for the initialised cafe and records it in openedPages
 * (tests can read it); without init nothing opens, as in the SDK.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Glink {
    private static final String TAG = "Glink";

    /** Every cafe page opened in this process, as "home:<cafeId>". */
    public static final List<String> openedPages = Collections.synchronizedList(new ArrayList<String>());

    private static String clientId;
    private static int cafeId;

    private Glink() {
    }

    public static synchronized void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        Glink.clientId = clientId;
        Glink.cafeId = cafeId;
        Log.i(TAG, "init cafe " + cafeId + " for client " + clientId);
    }

    public static synchronized void startHome(Activity activity) {
        if (clientId == null || activity == null) {
            Log.e(TAG, "startHome before init: nothing opened");
            return;
        }
        openedPages.add("home:" + cafeId);
        Log.i(TAG, "cafe home opened: " + cafeId);
    }
}
