package com.velberia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.velberia.sdk.activity.BaseApplication;
import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.LoginManager;

/**
 * Toasts, the loading dialog and the SDK's small dialogs. Callers are often worker threads (server
 * callbacks) or the Unity thread, so every call posts to the UI thread.
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";
    /** Request code of the storage permission request; LoginManager.onRequestPermissionsResult handles it. */
    public static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * One loading dialog is shared by all activities. runOnUi reaches it on the UI thread, but
     * release calls setLoading on the caller's own thread.
     */
    private static ProgressDialog loadingDialog;

    /**
     * Without an activity, the runnable still reaches the main thread through a Handler on the
     * main looper.
     */
    static void runOnUi(Activity activity, Runnable r) {
        if (activity != null) {
            activity.runOnUiThread(r);
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static boolean isContextNull(Context context) {
        return context == null;
    }

    public static boolean isActivityInvalid(Activity activity) {
        // Activity.isDestroyed exists only from API 17 on.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void showToastOnUi(final Activity activity, final String msg) {
        if (activity == null || msg == null)
            return;
        runOnUi(activity, new ToastTask(activity, msg));
    }

    public static void showDefaultLoading(Activity activity) {
        showLoading(activity, ResourceUtils.getString(activity, "eg_string_user_login_loading"));
    }

    public static void showLoading(final Activity activity, final String msg) {
        if (isActivityInvalid(activity))
            return;
        runOnUi(activity, new LoadingTask(activity, msg, true));
    }

    public static void dismissLoading(Activity activity) {
        // There is no activity check, unlike showLoading. A dialog on a finishing activity is
        // still dismissed, and a null activity posts through the main looper.
        runOnUi(activity, new LoadingTask(activity, null, false));
    }

    static void setLoading(Activity activity, String msg, boolean show) {
        // An open dialog is dropped when hiding, or when it belongs to another activity. Showing
        // for B while A's dialog is up dismisses A's and builds a new one for B.
        if (loadingDialog != null && (!show || loadingDialog.getOwnerActivity() != activity)) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                EgUtil.log(TAG, "dismiss " + e);
            }
            loadingDialog = null;
        }
        if (show && !isActivityInvalid(activity)) {
            // When the same activity shows again, the open dialog is reused and only its message
            // changes.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(activity);
                loadingDialog.setOwnerActivity(activity);
                // Not cancelable, so the back key leaves it up; it only goes away through
                // setLoading.
                loadingDialog.setCancelable(false);
            }
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    /** Drops the loading dialog an activity being destroyed may hold. */
    public static void release() {
        // A null activity with show set to false only dismisses, and nothing is posted, so this
        // runs on the calling thread.
        setLoading(null, null, false);
    }

    public static void hideSystemUi(Activity activity) {
        if (isActivityInvalid(activity))
            return;
        // With immersive sticky, a swipe brings the bars back for a moment and they hide again on
        // their own.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showMessage(Activity activity, String msg) {
        showMessageDialog(activity, msg);
    }

    public static void showMessageDialog(final Activity activity, final String msg) {
        if (isActivityInvalid(activity))
            return;
        runOnUi(activity, new Runnable() {
            @Override
            public void run() {
                new android.app.AlertDialog.Builder(activity).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    /** Asks Android for the permissions; the answer comes to onRequestPermissionsResult with code 200. */
    public static void showPermissionDialog(final Activity activity, final String[] permissions) {
        if (isActivityInvalid(activity))
            return;
        runOnUi(activity, new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
            }
        });
    }

    /** The dialog shown after a denial: it sends the user to the app's settings page. */
    public static AlertDialog createPermissionDialog(final Activity activity, String[] permissions) {
        // Returns null for an invalid activity, so callers must check before calling show(). The
        // dialog is built on the caller's thread and is not posted through runOnUi.
        if (isActivityInvalid(activity))
            return null;
        return new AlertDialog.Builder(activity)
                .setMessage(ResourceUtils.getString(activity, "eg_string_permission_denied_tip"))
                .setCancelable(false)
                .setPositiveButton(ResourceUtils.getString(activity, "eg_string_permission_settings"),
                        new SettingsClickListener(activity))
                .create();
    }

    /** A guest may lose the account on logout: asks first; OK logs out (a switch then offers the login). */
    public static void showGuestLogoutDialog(final Activity activity, final boolean isSwitch) {
        showConfirmDialog(activity, "eg_string_guest_logout_tip", new GuestLogoutClickListener());
    }

    /** Confirms, then shows the screen to log in with an existing account. */
    public static void showSwitchAccountDialog(final Activity activity) {
        showConfirmDialog(activity, "eg_string_switch_account_tip", new SwitchAccountClickListener());
    }

    public static void showBackPressDialog(final Activity activity) {
        showConfirmDialog(activity, "eg_string_exit_tip", new ExitClickListener());
    }

    /** An OK/cancel dialog with the named message; OK runs the listener. */
    private static void showConfirmDialog(final Activity activity, final String messageName,
                                          final DialogInterface.OnClickListener okListener) {
        if (isActivityInvalid(activity))
            return;
        runOnUi(activity, new Runnable() {
            @Override
            public void run() {
                // Cancel has no listener, so it only closes the dialog.
                new android.app.AlertDialog.Builder(activity)
                        .setMessage(ResourceUtils.getString(activity, messageName))
                        .setPositiveButton(android.R.string.ok, okListener)
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        });
    }

    static class ToastTask implements Runnable {
        final Activity activity;
        final String msg;

        ToastTask(Activity activity, String msg) {
            this.activity = activity;
            this.msg = msg;
        }

        @Override
        public void run() {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    static class LoadingTask implements Runnable {
        final Activity activity;
        final String msg;
        final boolean show;

        LoadingTask(Activity activity, String msg, boolean show) {
            this.activity = activity;
            this.msg = msg;
            this.show = show;
        }

        @Override
        public void run() {
            setLoading(activity, msg, show);
        }
    }

    static class SettingsClickListener implements DialogInterface.OnClickListener {
        final Activity activity;

        SettingsClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens this app's page in the system settings, where the denied permission can be
            // granted.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    static class GuestLogoutClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The logout callback is taken from EGSDKImpl when OK is clicked, not when the dialog
            // is built.
            LoginManager.getInstance().resumeLogin(EGSDKImpl.getInstance().takeLogoutCallback());
        }
    }

    static class SwitchAccountClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            NewMainDialogActivity main = NewMainDialogActivity.getInstance();
            // The main dialog activity may already be gone; in that case OK does nothing.
            if (main != null)
                main.handleAction("SwitchHad");
        }
    }

    static class ExitClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Exits the whole app through BaseApplication, not just the current activity.
            BaseApplication.getInstance().exitApp();
        }
    }
}
