package pritetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.qq.taf.jce.HexUtil;
import com.tencent.patchcore.IActionStatsManager;
import com.tencent.tmsdual.server.PatchFileServer;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import pelmelix.common.KingCardManagerCore;
import pelmelix.common.TMDUALSDKContext;

/**
 * Each test's application starts the SDK from the manifest meta-data. The process is ended after
 * each test so the next one starts anew.
 */
@RunWith(RobolectricTestRunner.class)
public class DualSdkShellTest {
    private Application app;
    private final TestHttpGetFile http = new TestHttpGetFile();
    /**
     * Stats are recorded as "actionId:value". The list is copy-on-write because the SDK adds to it
     * from its own threads while the test reads it.
     */
    private final List<String> stats = new CopyOnWriteArrayList<String>();

    // each test's application starts the SDK (KSBiApplication.onCreate) anew
    @BeforeClass
    public static void newProcess() throws Exception {
        SdkProcess.end();
    }

    @After
    public void endProcess() throws Exception {
        SdkProcess.end();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void sdkStartsFromManifestMetaData() {
        assertEquals("100001", TMDUALSDKContext.CHANNEL);
        assertEquals("KC_CODE_PLACEHOLDER", TMDUALSDKContext.KC_Code);
        assertEquals("KC_KEY_PLACEHOLDER", TMDUALSDKContext.KC_Key);
        assertEquals(app, TMDUALSDKContext.getApplicaionContext());
        // PatchManager ran: the built-in core was loaded by name, network watch for patch downloads registered
        assertTrue(PatchManager.getInstance().getKingCardManager() instanceof KingCardManagerCore);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void pushedPatchIsDownloadedCheckedAndRecorded() throws Exception {
        byte[] apk = apk(3301);
        startWithPatch(apk);

        // Status 3 is the state of a patch that was downloaded, checked and recorded.
        assertTrue(push(11, 3301, apk.length, md5(apk)));
        DataItem item = waitForStatus(11, 3);

        assertEquals(3301, item.patchInfo.getVersion());
        assertEquals(PatchFileServer.start() + "/patch/3301.apk", item.payload);
        // The downloaded file is stored as patch/tmsdualcore_o_<version>.apk under the files
        // directory.
        assertTrue(Arrays.equals(apk, readFile(new File(app.getFilesDir(), "patch/tmsdualcore_o_3301.apk"))));
        assertTrue(stats.toString(), stats.contains("399310:1;;3301"));
        assertTrue(stats.toString(), stats.contains("399311:1;;3301"));
    }

    @Test
    public void unsignedPatchIsRefusedOnceTheCloudTurnsTheCheckOn() throws Exception {
        byte[] apk = apk(3301);
        startWithPatch(apk);

        // Turning the check on before the push makes the unsigned APK fail with code 1004 and
        // status 2.
        assertTrue(new CloudCallbackDispatcher().onCloudReceive(6138, 0, new ArrayList(Arrays.asList("1"))));
        assertTrue(push(15, 3301, apk.length, md5(apk)));
        waitForStat("399311:0;1004;3301");
        assertEquals(2, DataManager.getInstance().getItemById(15).status);
    }

    @Test
    public void patchWithBadMd5IsRefused() throws Exception {
        byte[] apk = "patch 3301".getBytes("UTF-8");
        startWithPatch(apk);

        // This digest does not match the file, so the patch is refused with code 1003.
        assertTrue(push(12, 3301, apk.length, "00112233445566778899AABBCCDDEEFF"));
        waitForStat("399311:0;1003;3301");
        waitForStatus(12, 2);
    }

    @Test
    public void failedDownloadIsRetriedBoundedAndWaitsAgain() throws Exception {
        startWithPatch(new byte[1]);
        // Every download now fails. Three attempts are made, then the row goes back to status 1.
        http.answer = -7;

        assertTrue(push(13, 3301, 1, "x"));
        waitForCalls(3);
        waitForStatus(13, 1);
        assertEquals(3, http.calls);

        // a download that throws puts its row back to wait as well (13 is fetched again first)
        http.error = new IllegalStateException("connection reset");
        assertTrue(push(14, 3301, 1, "x"));
        // This waits for at least two more calls, the first being item 13 again.
        waitForCalls(5);
        waitForStatus(14, 1);
    }

    @Test
    public void versionCheckSwitchFollowsPush6138() {
        CloudCallbackDispatcher dispatcher = new CloudCallbackDispatcher();

        assertTrue(dispatcher.onCloudReceive(6138, 0, new ArrayList(Arrays.asList("1"))));
        assertTrue(SettingsStore.getInstance().isVersionCheckOpen());
        assertTrue(dispatcher.onCloudReceive(6138, 0, new ArrayList(Arrays.asList("0"))));
        assertFalse(SettingsStore.getInstance().isVersionCheckOpen());
        // A push with no arguments is not accepted and leaves the switch as it was.
        assertFalse(dispatcher.onCloudReceive(6138, 0, new ArrayList()));
    }

    @Test
    public void patchRecordsRoundTripAndOnlyPendingAddsAreDownloaded() {
        DataManager db = DataManager.getInstance();
        db.insertItem(item(1, 1, 1));
        db.insertItem(item(2, 1, 2));
        db.insertItem(item(3, 2, 1));
        db.insertItem(item(4, 1, 3));

        DataItem read = db.getItemById(2);
        assertEquals("http://127.0.0.1/p/2.apk", read.payload);
        assertEquals("7", read.title);
        assertEquals(3302, read.patchInfo.getVersion());
        assertEquals(2, read.status);
        assertTrue(read.forceUpdate);
        // The latest item is the one with the highest id, whatever its status.
        assertEquals(4, db.getLatestItem().id);
        List<Integer> ids = new ArrayList<Integer>();
        for (DataItem pending : db.getNeedDownloadItems()) {
            ids.add(pending.id);
        }
        // Only category 1 rows in status 1 or 2 are pending. Item 3 is category 2 and item 4 is
        // status 3, so both are left out.
        assertEquals(Arrays.asList(1, 2), ids);
        assertNull(db.getItemById(9));
    }

    private void startWithPatch(byte[] apk) throws Exception {
        PatchFileServer.start();
        PatchFileServer.put("/patch/3301.apk", apk);
        // These replace PatchManager's private fields by name. Renaming either field breaks the
        // setup with NoSuchFieldException.
        setField(PatchManager.getInstance(), "httpGetFile", http);
        setField(PatchManager.getInstance(), "actionStatsManager", new IActionStatsManager() {
            @Override
            public void doSaveActionData(int actionId, int value) {
                stats.add(actionId + ":" + value);
            }

            @Override
            public void doSaveStringData(int actionId, String value) {
                stats.add(actionId + ":" + value);
            }
        });
    }

    // category add, nest 7, no old-version list, retry count 1 (no Wi-Fi needed)
    private boolean push(int id, int version, int size, String md5) throws Exception {
        ArrayList args = new ArrayList(Arrays.asList("1", "" + id, "" + version, "7", "", "" + size, md5,
                PatchFileServer.start() + "/patch/" + version + ".apk", "1", "0"));
        return new CloudCallbackDispatcher().onCloudReceive(6081, System.currentTimeMillis() / 1000 + 3600, args);
    }

    /**
     * Polls for up to 20 s (200 × 100 ms). The error message lists the stats seen so far.
     */
    private DataItem waitForStatus(int id, int status) throws Exception {
        for (int i = 0; i < 200; i++) {
            DataItem item = DataManager.getInstance().getItemById(id);
            if (item != null && item.status == status) {
                return item;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("item " + id + " never reached status " + status + ", stats " + stats);
    }

    /**
     * This method does not fail on timeout, so the assertions that follow it have to catch a
     * shortfall.
     */
    private void waitForCalls(int calls) throws Exception {
        for (int i = 0; i < 200 && http.calls < calls; i++) {
            Thread.sleep(100);
        }
    }

    private void waitForStat(String stat) throws Exception {
        for (int i = 0; i < 200 && !stats.contains(stat); i++) {
            Thread.sleep(100);
        }
        assertTrue(stats.toString(), stats.contains(stat));
    }

    private static DataItem item(int id, int category, int status) {
        DataItem item = new DataItem();
        item.id = id;
        item.category = category;
        item.status = status;
        // The version is 3300 + id, so item 2 reads back as 3302.
        item.patchInfo.setVersion(3300 + id);
        item.title = "7";
        item.payload = "http://127.0.0.1/p/" + id + ".apk";
        item.forceUpdate = true;
        return item;
    }

    // an unsigned patch APK holding only assets/info.properties with its version
    private static byte[] apk(int version) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
        zip.putNextEntry(new java.util.zip.ZipEntry("assets/info.properties"));
        zip.write(("version=" + version + "\n").getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        return HexUtil.bytes2HexStr(MessageDigest.getInstance("MD5").digest(data));
    }

    private static byte[] readFile(File file) throws Exception {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField only sees fields declared on the runtime class itself, not ones
        // inherited from a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
