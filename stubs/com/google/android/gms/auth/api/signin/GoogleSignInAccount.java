/*
 * Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInAccount. The stand-in
 * account is the user that the setting USER_PROPERTY (system property "stub.google.user", a display name)
 * names; its id is fixed per name, and its ID token (when asked for) is an unsigned JWT naming the user and the
 * server client id.
 */
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

public class GoogleSignInAccount {
    /** The setting that names the Google user the stand-ins sign in (a system property). */
    public static final String USER_PROPERTY = "stub.google.user";

    private final String id;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    /** The account the setting names, or null when none is set. */
    public static GoogleSignInAccount fromSetting(String serverClientId, boolean withIdToken) {
        String name = System.getProperty(USER_PROPERTY);
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        name = name.trim();
        String id = "1" + String.format("%020d", name.hashCode() & 0xffffffffL);
        String idToken = null;
        if (withIdToken) {
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            String payload = "{\"aud\":\"" + serverClientId + "\",\"sub\":\"" + id + "\",\"name\":\"" + name + "\"}";
            idToken = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                    + Base64.encodeToString(payload.getBytes(), flags) + ".";
        }
        return new GoogleSignInAccount(id, name, idToken);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + displayName + "}";
    }
}
