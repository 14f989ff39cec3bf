package com.velberia.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /** The SDK keeps its saved accounts on external storage (FileStorage), hence these. */
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** False without a context (onResume may come before init). */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        if (context == null)
            return false;
        // With a context and an empty list, this gives true.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static boolean allGranted(int[] grantResults) {
        // Empty results, as when the request is interrupted, count as not granted.
        if (grantResults == null || grantResults.length == 0)
            return false;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
