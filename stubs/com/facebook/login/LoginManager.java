/*
 * Stand-in for Facebook SDK 4.x com.facebook.login.LoginManager. The login screen is not shown: it signs in the
 * user that the setting FacebookSdk.USER_PROPERTY (system property "stub.facebook.user") names, granting the
 * asked permissions for 60 days, and reports "cancelled" when none is set. The answer reaches the registered
 * callback through the CallbackManager on the main thread, as the login activity's result would.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class LoginManager {
    private static final String TAG = "FacebookStandIn";
    private static final String EXTRA_USER = "user";
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;

    private static LoginManager instance;

    private CallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Any other CallbackManager gives a ClassCastException here; the SDK throws a
        // FacebookException.
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new LoginCallback(callback));
    }

    /**
     * The SDK throws a FacebookException when a read permission is among these; this stub accepts
     * any.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        String user = FacebookSdk.getConfiguredUser();
        Log.i(TAG, "login asked for " + permissions + ", user: " + (user == null ? "none (cancelled)" : user));
        if (user == null) {
            CallbackManagerImpl.answer(callbackManager, CallbackManagerImpl.LOGIN_REQUEST_CODE,
                    Activity.RESULT_CANCELED, null);
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_USER, user);
        data.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        CallbackManagerImpl.answer(callbackManager, CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
    }

    private static final class LoginCallback implements CallbackManagerImpl.Callback {
        private final FacebookCallback<LoginResult> callback;

        LoginCallback(FacebookCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_USER) == null) {
                callback.onCancel();
                return true;
            }
            String user = data.getStringExtra(EXTRA_USER);
            // The user id is fixed per name, so the same stand-in user keeps one id.
            String userId = String.valueOf(1000000000L + (user.hashCode() & 0x7fffffffL));
            ArrayList<String> permissions = new ArrayList<String>(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
            permissions.add("public_profile");
            AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId, user,
                    permissions, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
            return true;
        }
    }
}
