package com.velberia.kssdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.unity3d.player.UnityPlayer;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.server.SdkServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Starts the account/pay server stand-in and the plug-in activity as the game does. */
abstract class PluginTestBase {
    SdkServer server;

    @Before
    public void setUp() {
        // The static state below outlives a test, so each test resets it before starting.
        server = SdkServer.start();
        UnityPlayer.sentMessages.clear();
        server.requests.clear();
        // -1 is the state with no denied prompt pending.
        LoginManager.permissionState = -1;
        // a new run of the app: no user is logged in yet, no Facebook session, no user in the sign-in stand-ins
        LoginManager.getInstance().clearUserInfo();
        AccessToken.setCurrentAccessToken(null);
        System.clearProperty("stub.facebook.user");
        System.clearProperty("stub.google.user");
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The plug-in started and initKsSDK called with its permission prompt allowed. */
    static MainActivity startInitialised(String appId, String channel) {
        MainActivity activity = start();
        // An empty extra; channel and app id come from the caller.
        activity.initKsSDK(activity, appId, "key", channel, "", null);
        grant(activity, lastRequest(activity));
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowActivity.PermissionsRequest lastRequest(MainActivity activity) {
        // The prompt is issued from posted work, so the looper runs first.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission prompt", request);
        // The plug-in asks with request code 200; the answer must carry the same code.
        assertEquals(200, request.requestCode);
        return request;
    }

    /** Answers the prompt as a user who allows. */
    static void grant(MainActivity activity, ShadowActivity.PermissionsRequest request) {
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every permission.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void awaitRequest(String request) throws InterruptedException {
        // About 10 s without idling the main looper, so it only sees requests sent from worker
        // threads.
        for (int i = 0; i < 200 && !server.requests.contains(request); i++)
            Thread.sleep(50);
        assertTrue("server got no " + request, server.requests.contains(request));
    }

    /** Runs the main looper until the game got the message (server calls run on worker threads). */
    static void awaitMessage(String message) throws InterruptedException {
        // Idles each round so results posted to the main thread get delivered.
        for (int i = 0; i < 200 && !UnityPlayer.sentMessages.contains(message); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue("game got no " + message + " but " + UnityPlayer.sentMessages, UnityPlayer.sentMessages.contains(message));
    }
}
