/*
 * Stand-in for the Facebook SDK 4.x entry point (com.facebook.FacebookSdk). It keeps the application context;
 * the stand-in login, Graph, share and app-event classes of this package work without any Facebook host.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** The setting that names the Facebook user the stand-in login signs in (a system property). */
    public static final String USER_PROPERTY = "stub.facebook.user";

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The user name the setting gives, or null when none is set (the login then reports "cancelled"). */
    public static String getConfiguredUser() {
        String user = System.getProperty(USER_PROPERTY);
        return user == null || user.trim().length() == 0 ? null : user.trim();
    }
}
