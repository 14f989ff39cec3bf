/*
 * Stand-in for Facebook SDK 4.x com.facebook.AccessToken: the token the stand-in login hands out for the user
 * the setting names (FacebookSdk.USER_PROPERTY). It lives in memory for this process.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    final String userName;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, String userName, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * The SDK also caches the new token and broadcasts the change; this only keeps it in memory.
     */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }
}
