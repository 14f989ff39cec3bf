/*
 * Keeps a Google user's ID token, display name and id in static fields, so every instance sees the
 * latest sign-in.
 */
package com.velberia.sdk.third.fbv4;

public class GoogleUserInfo {


    public static String idToken;
    public static String displayName;
    public static String id;

    public static String getIdToken(){
        return idToken;
    }
    public static String getId(){
        return id;
    }
}
