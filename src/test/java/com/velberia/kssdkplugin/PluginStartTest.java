package com.velberia.kssdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenredor.data.server.DataReportServer;
import com.unity3d.player.UnityPlayer;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.server.SdkServer;
import com.velberia.utils.EgUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The plug-in activity as the game drives it: start, initKsSDK with its permission prompt, the bi* calls. */
@RunWith(RobolectricTestRunner.class)
public class PluginStartTest extends PluginTestBase {
    /**
     * Count of report batches before this test; the report server keeps batches from earlier
     * tests.
     */
    private int mark;

    @Before
    public void startReportServer() {
        DataReportServer.start();
        mark = DataReportServer.batches().size();
    }

    @Test
    public void pluginStartReportsDeviceAndInstallsLoginListener() throws Exception {
        MainActivity activity = start();

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The plug-in's content view holds the UnityPlayer alone.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertNotNull(awaitReport("device.connect", null, null));
        // A cancel reaching the game as code 1 proves the login listener was installed at start.
        EGSDKImpl.getInstance().notifyLoginCancel();
        assertTrue(UnityPlayer.sentMessages.contains("GameMain.OnLoginResult({\"code\":1})"));
    }

    @Test
    public void initKsSdkAnswersPermissionAndStartsSdk() throws Exception {
        // The server's bind_times must end up in the saved prefs as the same string.
        server.state.config("7001").put("bind_times", "5");
        MainActivity activity = start();
        // A saved OneStore order makes init with channel "3" post the one_store check.
        SdkPrefs.saveOnesOrder(activity, "os-order-1", "os-order-1");

        activity.initKsSDK(activity, "7001", "key", "3", "os-app", null);
        grant(activity, lastRequest(activity));

        assertTrue(UnityPlayer.sentMessages.contains("GameMain.OnPermissionResult({\"code\":0})"));
        awaitRequest("GET /pout/info/param/confirm");
        awaitRequest("GET /pout/info/google_key");
        awaitRequest("POST /pout/p_order/one_store/check");
        // The key and bind times are saved from worker threads, so poll up to about 5 s.
        for (int i = 0; i < 100 && (SdkPrefs.getGoogleKey(activity) == null || !"5".equals(SdkPrefs.getBindTimes(activity))); i++)
            Thread.sleep(50);
        assertEquals(server.state.googleKey("7001"), SdkPrefs.getGoogleKey(activity));
        assertEquals("5", SdkPrefs.getBindTimes(activity));
        assertEquals("7001", EGSDKImpl.getInstance().getGameId());
        // The advertising id is fetched in the background; isAdIdDone marks its end.
        for (int i = 0; i < 100 && !SdkPrefs.isAdIdDone(activity); i++)
            Thread.sleep(50);
        assertFalse(EgUtil.getStoredAdvertiseId(activity).isEmpty());
    }

    @Test
    public void deniedPermissionStartsSdkOnlyAfterGrantInSettings() throws Exception {
        MainActivity activity = start();
        activity.initKsSDK(activity, "7002", "key", "1", "", null);
        ShadowActivity.PermissionsRequest request = lastRequest(activity);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Both permissions denied with request code 200: the state becomes 1 and the settings
        // dialog shows.
        activity.onRequestPermissionsResult(200, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, LoginManager.permissionState);
        assertTrue(LoginManager.permissionDialog.isShowing());
        assertFalse(UnityPlayer.sentMessages.contains("GameMain.OnPermissionResult({\"code\":0})"));
        // Resuming while still denied must not start the SDK.
        activity.onResume();
        assertFalse(UnityPlayer.sentMessages.contains("GameMain.OnPermissionResult({\"code\":0})"));

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Resuming after a grant in settings starts the SDK and resets the state to -1.
        activity.onResume();
        assertTrue(UnityPlayer.sentMessages.contains("GameMain.OnPermissionResult({\"code\":0})"));
        assertEquals(-1, LoginManager.permissionState);
    }

    @Test
    public void biCallsReachDataReportServer() throws Exception {
        MainActivity activity = start();
        activity.initBISDK();
        activity.biConnectDevice();
        activity.biRoleLogin("{\"roleId\":\"pr1\",\"roleName\":\"Bo\",\"serverId\":\"s1\"}");
        activity.biRoleLevelUp("{\"roleLevel\":\"9\"}");
        activity.biLogPayFinish("{\"currency\":\"KRW\",\"money\":1200,\"gameTradeNo\":\"pt1\"}");
        activity.biLogCustomEvent("plug.text", "hi");
        activity.biLogCustomeEventWithInfo("{\"eventId\":\"plug.info\",\"eventVal\":\"3\"}");

        assertNotNull(awaitReport("device.connect", null, null));
        assertEquals("Bo", awaitReport("role.login", "roleId", "pr1").getString("roleName"));
        assertEquals(9, awaitReport("role.level", "roleId", "pr1").getInt("roleLevel"));
        assertEquals("KRW", awaitReport("role.recharge", "gameTradeNo", "pt1").getString("currency"));
        assertEquals("hi", awaitReport("custom.event", "eventId", "plug.text").getString("eventDesc"));
        assertEquals("3", awaitReport("custom.event", "eventId", "plug.info").getString("eventVal"));
    }

    /**
     * With a null key any message of the type matches; with a key, value must not be null. 250
     * rounds of 100 ms is about 25 s.
     */
    private JSONObject awaitReport(String msgType, String key, String value) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            List<DataReportServer.Batch> batches = DataReportServer.batches();
            // Only batches sent after mark, so an earlier test's reports can't satisfy this one.
            for (DataReportServer.Batch batch : batches.subList(mark, batches.size())) {
                for (JSONObject msg : batch.content) {
                    if (msgType.equals(msg.optString("msgType")) && (key == null || value.equals(msg.optString(key))))
                        return msg;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("data report server got no " + msgType + " " + key + "=" + value);
    }

    /** The game's achievement calls before initKsSDK (no Google client yet) do nothing. */
    @Test
    public void achievementCallsBeforeInitDoNothing() {
        // Creating and destroying an activity first makes the calls run after an earlier run has
        // ended.
        Robolectric.buildActivity(MainActivity.class).setup().destroy(); // an earlier run ended
        MainActivity activity = start();
        activity.EGUnlockAchivement("ach_first_win");
        activity.EGShowGpAchivement();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
