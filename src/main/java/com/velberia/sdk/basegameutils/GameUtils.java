package com.velberia.sdk.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Helpers for a failed Google connection, in the way of Google's BaseGameUtils sample.
 */
public class GameUtils {

    /**
     * Starts the resolution the failure offers (its answer comes to onActivityResult with requestCode);
     * without one, shows fallbackErrorMessage. True when a resolution was started.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        showError(activity, fallbackErrorMessage);
        return false;
    }

    /**
     * requestCode and actResp are not read; errorDescription must be a string resource id.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
        if (activity == null)
            return;
        showError(activity, activity.getString(errorDescription));
    }

    static void showError(Activity activity, String message) {
        // A finishing activity can no longer host a dialog, so the error is silently dropped.
        if (activity == null || activity.isFinishing())
            return;
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}
