package com.ralvimex.xj4krcbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Binder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tp.SecurityCenter;
import com.tencent.tp.download.RootkitUpdateChecker;
import com.tencent.tmsdual.shark.SharkServer;
import com.unity3d.player.UnityPlayer;

import javax.microedition.khronos.egl.EGLContext;

import pritetro.SdkProcess;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as Android does: the launcher gate, then the activity it starts. */
    static MainActivity start() {
        CheckGPUActivity gate = Robolectric.buildActivity(CheckGPUActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    // the app's start (KSBiApplication) starts the dual-SIM SDK: the shark server must be up by then
    @BeforeClass
    public static void startServer() throws Exception {
        SharkServer.start();
        SdkProcess.end();
    }

    @After
    public void gpuBack() throws Exception {
        EGLContext.deviceGles3 = true;
        SdkProcess.end();
        SharkServer.reset();
    }

    @Test
    public void launchGatesInputUntilUnityEnablesIt() {
        MainActivity m = start();
        assertEquals(m, UnityPlayer.currentActivity);
        assertEquals(m, MainActivity.getAppContext());
        final int[] touches = {0};
        View player = ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
        player.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touches[0]++;
                return true;
            }
        });
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(m.dispatchTouchEvent(down));
        assertEquals(0, touches[0]);
        m.SetEnableTouch(true);
        m.dispatchTouchEvent(down);
        assertEquals(1, touches[0]);

        MainActivity.s_bEnterGame = false;
        assertEquals(1, m.OnEnterGame());
        assertTrue(MainActivity.s_bEnterGame);
        m.restart();
        assertTrue(m.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutGles3TheGateShowsOneDialogAndQuits() {
        EGLContext.deviceGles3 = false;
        CheckGPUActivity gate = Robolectric.buildActivity(CheckGPUActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("不支持", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gate.isFinishing());
    }

    @Test
    public void deviceIdentity() {
        MainActivity m = start();
        TelephonyManager tm = (TelephonyManager) m.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSimSerialNumber("89860000000000000001");
        shadowOf(tm).setSubscriberId("460011234567890");
        WifiManager wifi = (WifiManager) m.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
        assertEquals("860000000000001_aa:bb:cc:dd:ee:ff", m.GetEquipId());
        assertEquals("aa:bb:cc:dd:ee:ff", m.GetLocalMacAddress());
        assertEquals("89860000000000000001", m.GetICCID());
        assertEquals(android.os.Build.MODEL, m.GetPhoneModel());
        assertEquals("860000000000001", m.getImei());
        assertEquals(MainActivity.TELECOM_TYEP_UNI, m.GetTelecomOper());
    }

    @Test
    public void telecomOperatorFromImsiPrefix() {
        MainActivity m = start();
        TelephonyManager tm = (TelephonyManager) m.getSystemService(Context.TELEPHONY_SERVICE);
        String[] imsi = {"46000", "46002", "46007", "46001", "46006", "46003", "46005", "46004", "31026", null};
        int[] oper = {1, 1, 1, 2, 2, 3, 3, 0, 0, 0};
        for (int i = 0; i < imsi.length; i++) {
            shadowOf(tm).setSubscriberId(imsi[i] == null ? null : imsi[i] + "1234567890");
            assertEquals(String.valueOf(imsi[i]), oper[i], m.GetTelecomOper());
        }
    }

    @Test
    public void networkTypeAndBattery() {
        MainActivity m = start();
        ConnectivityManager cm = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) m.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(MainActivity.NETWORKTYPE_WIFI, m.GetNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(MainActivity.NETWORKTYPE_3G, m.GetNetWorkType());
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(MainActivity.NETWORKTYPE_2G, m.GetNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(MainActivity.NETWORKTYPE_INVALID, m.GetNetWorkType());

        m.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals(90.0f, m.GetBatteryLevel(), 0.001f);
    }

    @Test
    public void memoryAndCpu() {
        MainActivity m = start();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 4L << 30;
        mi.availMem = 2L << 30;
        mi.threshold = 256L << 20;
        mi.lowMemory = true;
        shadowOf((ActivityManager) m.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        assertEquals(2L << 30, m.GetMemoryInfo().availMem);
        assertEquals(4096, m.GetTotalMem());
        assertEquals(2 << 20, m.GetFreeMemSize());
        assertEquals(256 << 10, m.GetLowMemSize());
        assertTrue(m.IsLowMemory());
        assertTrue(m.getNumberOfCPUCores() > 0);
        int freq = m.getCPUMaxFreqKHz();
        assertTrue(freq == -1 || freq > 0);
    }

    @Test
    public void copyFromAssetsAndObb() throws Exception {
        MainActivity m = start();
        File dir = Files.createTempDirectory("copy").toFile();
        File out = new File(dir, "a.txt");
        String asset = new String(Files.readAllBytes(new File("src/main/assets/a.txt").toPath()), StandardCharsets.UTF_8);
        assertEquals(0, m.CopyFile("a.txt", out.getPath(), false));
        assertEquals(asset, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, m.CopyFile("none.txt", out.getPath(), false));
        assertEquals(2, m.CopyFile("a.txt", new File(dir, "no/dir/a.txt").getPath(), false));
        assertTrue(m.IsAssetExists("a.txt", false));
        assertFalse(m.IsAssetExists("none.txt", false));
        byte[] data = Files.readAllBytes(new File("src/main/assets/bin/Data/data.unity3d").toPath());
        assertEquals(data.length, m.GetFileSize("bin/Data/data.unity3d"));
        assertEquals(data[8192] & 0xff, m.GetFileSignature("bin/Data/data.unity3d"));
        assertEquals(-1, m.GetFileSignature("a.txt"));

        ShadowEnvironment.addExternalDir("sdcard");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(m.getObbDir(), "main.10.com.ralvimex.xj4krcbt.obb")));
        zip.putNextEntry(new ZipEntry("assets/bin/Data/level0"));
        zip.write("level zero".getBytes(StandardCharsets.UTF_8));
        zip.close();
        assertEquals(0, m.CopyFile("bin/Data/level0", out.getPath(), true));
        assertEquals("level zero", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, m.CopyFile("bin/Data/level1", out.getPath(), true));
        assertTrue(m.IsAssetExists("bin/Data/level0", true));
        assertFalse(m.IsAssetExists("bin/Data/level1", true));
        assertFalse(m.IsAssetExists("bin/Data/level0", false)); // in the OBB only
    }

    @Test
    public void updateStartsInstallerAndBrowser() {
        MainActivity m = start();
        assertEquals(1, m.GetApkVersionCode());
        m.DoUpdate("/sdcard/game.apk");
        Intent install = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file:///sdcard/game.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        m.StartDownFile("http://127.0.0.1/game.apk");
        Intent browse = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://127.0.0.1/game.apk", browse.getDataString());
    }

    @Test
    public void audioPermissionAskedUntilAllGranted() {
        MainActivity m = start();
        assertEquals(1, m.RequestAudioPermission());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(m).getLastRequestedPermission();
        assertEquals(103, asked.requestCode);
        assertEquals(2, asked.requestedPermissions.length);
        String[] perms = asked.requestedPermissions;
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        m.onRequestPermissionsResult(103, perms, new int[]{granted, denied});
        m.RequestAudioPermission();
        assertFalse(asked == shadowOf(m).getLastRequestedPermission());
        asked = shadowOf(m).getLastRequestedPermission();
        m.onRequestPermissionsResult(103, perms, new int[]{granted, granted});
        m.RequestAudioPermission();
        assertTrue(asked == shadowOf(m).getLastRequestedPermission());
    }

    @Test
    public void kingCardCallsGoThroughKingCardManager() throws Exception {
        MainActivity m = start();
        shadowOf((TelephonyManager) m.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
        SharkServer.addKingCard("460011234567890");
        MainActivity.checkResult = null;
        UnityPlayer.sentMessages.clear();
        assertEquals(-1, MainActivity.IsKingCard());
        MainActivity.CheckOrderAuto();
        for (int i = 0; i < 200 && UnityPlayer.sentMessages.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("KingCardEvent.OnEvent(UpdateResult)"), UnityPlayer.sentMessages);
        assertEquals(1, MainActivity.IsKingCard());
        assertTrue(MainActivity.GetAuthorizedH5Url().startsWith("https://activity.example/"));
        MainActivity.checkResult.isKingCard = false;
        assertEquals(0, MainActivity.IsKingCard());
        MainActivity.checkResult = null;
    }

    @Test
    public void localNotifications() throws Exception {
        MainActivity m = start();
        AlarmManager am = (AlarmManager) m.getSystemService(Context.ALARM_SERVICE);
        long before = System.currentTimeMillis();
        UnityNotificationManager.SetNotification(7, 60000, "体力已满", "快来战斗", "tick", 1, 1, 1, "app_icon", "app_icon");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000);
        UnityNotificationManager.SetRepeatingNotification(8, 1000, "签到", "每日签到", "", 86400000, 0, 0, 0, "", "app_icon");
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());
        UnityNotificationManager.CancelNotification(8);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());

        alarm.operation.send(); // the alarm fires: the manifest's receiver posts the notification
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("体力已满", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来战斗", n.extras.getString(Notification.EXTRA_TEXT));
        PendingIntent tap = n.contentIntent;
        assertEquals(MainActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        // an icon name that matches no drawable: the notification still has a small icon, the app's
        new UnityNotificationManager().onReceive(m, new Intent().putExtra("id", 9).putExtra("s_icon", "nosuch"));
        assertEquals(R.drawable.app_icon, shadowOf(nm).getNotification(9).getSmallIcon().getResId());

        assertTrue(UnityNotificationManager.IsNotificationEnable());
        UnityNotificationManager.EnableNotification();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf((AppOpsManager) m.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION").getInt(null), m.getApplicationInfo().uid, m.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(UnityNotificationManager.IsNotificationEnable());
        UnityNotificationManager.EnableNotification();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // a window over the activity: a device refuses toast windows that apps add themselves
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ask.getWindow().getAttributes().type);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        assertFalse(UnityNotificationManager.IsSGServiceAlive());
        UnityNotificationManager.WakeupXGService();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.ralvimex.xj4krcbt.action.WAKEUP_XGSERVICE", sent.get(sent.size() - 1).getAction());
        ActivityManager.RunningServiceInfo xg = new ActivityManager.RunningServiceInfo();
        xg.service = new ComponentName(m, "com.tencent.android.tpush.service.XGPushServiceV3");
        shadowOf((ActivityManager) m.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(xg));
        assertTrue(UnityNotificationManager.IsSGServiceAlive());
    }

    @Test
    public void rootkitUpdateTipButtonsReportAndAct() {
        MainActivity m = start();
        System.setProperty("tp.force_update", "1");
        new RootkitUpdateChecker(m).showUpdateTip();
        Dialog forced = ShadowDialog.getLatestDialog();
        forced.onBackPressed();
        assertTrue(forced.isShowing()); // a forced update is not backed out of
        forced.dismiss();
        System.clearProperty("tp.force_update");
        SecurityCenter.events.clear();
        System.setProperty("tp.tip_if_cancel_update", "1");
        try {
            new RootkitUpdateChecker(m).showUpdateTip();
            Dialog tip = ShadowDialog.getLatestDialog();
            assertEquals("星盾卫士", ((TextView) tip.findViewById(R.id.tp_title)).getText().toString());
            assertTrue(((TextView) tip.findViewById(R.id.tp_msg)).getText().toString().contains("版本过低"));
            tip.findViewById(R.id.tp_left).performClick();
            Intent rootkit = shadowOf(m).getNextStartedActivity();
            assertEquals("com.tencent.tpsafe.action.START_ROOKIT", rootkit.getAction());
            assertEquals("1", rootkit.getStringExtra("force_update"));
            assertFalse(tip.isShowing());

            new RootkitUpdateChecker(m).showUpdateTip();
            tip = ShadowDialog.getLatestDialog();
            tip.findViewById(R.id.tp_right).performClick();
            assertTrue(tip.isShowing());
            assertEquals("确认跳过", ((TextView) tip.findViewById(R.id.tp_title)).getText().toString());
            tip.findViewById(R.id.tp_left).performClick();
            assertEquals("com.tencent.tpsafe.action.START_ROOKIT", shadowOf(m).getNextStartedActivity().getAction());

            new RootkitUpdateChecker(m).showUpdateTip();
            tip = ShadowDialog.getLatestDialog();
            tip.findViewById(R.id.tp_right).performClick();
            tip.findViewById(R.id.tp_right).performClick();
            assertFalse(tip.isShowing());
            new RootkitUpdateChecker(m).showUpdateTip();
            assertTrue(tip == ShadowDialog.getLatestDialog());
            assertEquals(Arrays.asList("rootkit:up_0_0", "finishTip", "rootkit:up_0_1", "rootkit:up_1_0", "finishTip",
                    "rootkit:up_0_1", "rootkit:up_1_1", "updateCanceled"), SecurityCenter.events);
        } finally {
            System.clearProperty("tp.tip_if_cancel_update");
        }
    }

    /** The projection the system's consent screen hands over; the capture starts it. */
    private static class AllowedProjection extends IMediaProjection.Default {
        volatile boolean started;

        @Override
        public void start(IMediaProjectionCallback callback) {
            started = true;
        }
    }

    @Test
    public void screenCaptureAsksConsentAndHandsTheResultOn() throws Exception {
        MainActivity m = start();
        // the app targets SDK 23, for which the phone asks no MediaProjection callback before a capture
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.<Long>emptySet(),
                Collections.singleton(269849258L)));
        m.StartMediaProject();
        ShadowActivity.IntentForResult consent = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(1, consent.requestCode);
        AllowedProjection projection = new AllowedProjection();
        Binder binder = new Binder();
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Intent allowed = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        shadowOf(m).receiveResult(consent.intent, Activity.RESULT_OK, allowed);
        File dir = Files.createTempDirectory("shot").toFile();
        m.DoScreenShotByThread(new File(dir, "shot.jpg").getPath());
        for (int i = 0; i < 150 && !projection.started; i++) {
            Thread.sleep(20);
        }
        assertTrue(projection.started);

        // the phone turns after a capture: the next capture mirrors the screen at its new size
        // (no frame comes here, so each capture mirrors twice: a display, then once more)
        DisplayManager dm = (DisplayManager) m.getSystemService(Context.DISPLAY_SERVICE);
        awaitDisplays(dm, 3);
        RuntimeEnvironment.setQualifiers("+land");
        m.DoScreenShotByThread(new File(dir, "shot2.jpg").getPath());
        Display mirror = awaitDisplays(dm, 4);
        Display screen = m.getWindowManager().getDefaultDisplay();
        assertTrue(screen.getWidth() > screen.getHeight());
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), mirror.getWidth() + "x" + mirror.getHeight());
        Compatibility.clearOverrides();
    }

    /** Waits until there are n displays (the screen and the capture's mirrors) and gives the newest. */
    private static Display awaitDisplays(DisplayManager dm, int n) throws InterruptedException {
        for (int i = 0; i < 250 && dm.getDisplays().length < n; i++) {
            Thread.sleep(20);
        }
        Display[] all = dm.getDisplays();
        assertEquals(n, all.length);
        return all[n - 1];
    }
}
