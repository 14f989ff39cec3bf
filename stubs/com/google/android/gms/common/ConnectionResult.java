/*
 * Stand-in for Google Play services com.google.android.gms.common.ConnectionResult: why a GoogleApiClient
 * failed to connect. The stand-in failures carry no resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int CANCELED = 13;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for " + this);
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + (errorCode == CANCELED ? "CANCELED" : String.valueOf(errorCode))
                + ", resolution=null}";
    }
}
