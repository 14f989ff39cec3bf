/*
 * Stand-in for Google Play services com.google.android.gms.common.api.Api: names a service a GoogleApiClient
 * can use, and whether connecting to it needs a signed-in Google user (Play Games does).
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;
    private final boolean needsSignedInUser;

    public Api(String name, boolean needsSignedInUser) {
        this.name = name;
        this.needsSignedInUser = needsSignedInUser;
    }

    public String getName() {
        return name;
    }

    boolean needsSignedInUser() {
        return needsSignedInUser;
    }
}
