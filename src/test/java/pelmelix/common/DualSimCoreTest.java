package pelmelix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import dualsim.common.KingCardNsdClientCallback;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowWifiInfo;
import pritalia.NsdUtils;
import pritalia.TccCodec;
import android.telephony.TelephonyManager;

import com.tencent.tmsdual.shark.SharkServer;

import dualsim.common.IKingCardInterface;
import dualsim.common.ISimInterface;
import dualsim.common.KingCardManager;
import dualsim.common.OrderCheckResult;
import dualsim.common.PhoneGetResult;
import dualsim.common.TmsDualConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pritalia.CloudAdapterData;
import pritalia.CloudDataStore;
import pritalia.CloudSolution;
import pritalia.JceCodec;
import pritalia.RequestSender;
import pritalia.SolutionMap;
import pritalia.SolutionParamData;
import pritalia.ConchReportItem;
import pritetro.DataManager;
import pritetro.PatchManager;
import pritetro.SdkProcess;
import pritetro.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class DualSimCoreTest {
    /**
     * This is the subscriber id set on the telephony shadow for every test. The fake server keys
     * king cards and phone numbers on it.
     */
    static final String IMSI = "460011234567890";
    static final String NUMBER = "13800138000";
    Application app;

    // the app's start (KSBiApplication) starts the SDK; the shark server must be up by then
    @BeforeClass
    public static void startServer() throws Exception {
        SharkServer.start();
        SdkProcess.end();
    }

    @After
    public void endProcess() throws Exception {
        SdkProcess.end();
    }

    @Before
    public void setUp() {
        // This clears the king cards, phone numbers and request counts left by the previous test.
        // The count checks below depend on starting from zero.
        SharkServer.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is granted so the SDK may read the subscriber id set on the next line.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
    }

    /**
     * This waits up to 20 s for the callback. poll returns null on timeout, so a caller that
     * dereferences the result fails with a NullPointerException rather than an assertion. The
     * queue holds one result, so a second onFinish would make add throw.
     */
    static OrderCheckResult checkOrderAuto(Context context) throws Exception {
        final BlockingQueue<OrderCheckResult> results = new ArrayBlockingQueue<OrderCheckResult>(1);
        KingCardManager.getInstance().checkOrderAuto(context, new IKingCardInterface.CheckOrderCallback() {
            @Override
            public void onFinish(OrderCheckResult result) {
                results.add(result);
            }
        });
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void kingCardIsCheckedCachedAndCleared() throws Exception {
        SharkServer.addKingCard(IMSI);
        SharkServer.setPhoneNumber(IMSI, NUMBER);
        // Channel "12" must come back as the sdi_from value at the end of the authorized URL.
        TMSCoreContext.setKingCardApplyChannel("12");

        OrderCheckResult result = checkOrderAuto(app);
        assertEquals(0, result.errCode);
        assertTrue(result.isKingCard());
        String url = KingCardManager.getInstance().getAuthorizedH5Url();
        assertTrue(url, url.startsWith("https://activity.example/") && url.contains("&tel=" + NUMBER) && url.endsWith("&sdi_from=12"));
        // within the check interval the answer comes from the cache
        assertTrue(checkOrderAuto(app).isKingCard());
        // Only one request reached the server, so the second answer above came from the cache.
        assertEquals(1, SharkServer.count(RequestSender.CMD_ORDER_CHECK));

        KingCardManager.getInstance().clearKingCardCache();
        // Once the cache is cleared and the server no longer knows the card, the next check has to
        // ask again. The count of 1 below is that new request.
        SharkServer.reset();
        assertFalse(checkOrderAuto(app).isKingCard());
        assertEquals(1, SharkServer.count(RequestSender.CMD_ORDER_CHECK));
        // With no king card, the authorized URL falls back to a fixed page that still carries the
        // channel.
        assertEquals("https://carrier.example/queen/partner/king-omg-tab.html?channel=12&sdk_c=1",
                KingCardManager.getInstance().getAuthorizedH5Url());
        assertEquals(32, KingCardManager.getInstance().getGuid().length());
    }

    @Test
    public void appConfigIntervalsReachTheCore() throws Exception {
        TmsDualConfig config = new TmsDualConfig();
        // An interval of 0 turns caching off, so each check goes to the server.
        config.kingCardCheckInterval = 0;
        TMDUALSDKContext.setTmsDualConfig(config);
        // The application's own start already ran init with the default config. Ending the process
        // lets this init take the new one.
        SdkProcess.end();
        TMDUALSDKContext.init(app, "10000112", "kc_code", "kc_key", null);
        // The config is cleared right after init, and two requests still follow. So the interval
        // is read during init and kept by the core.
        TMDUALSDKContext.setTmsDualConfig(null);
        checkOrderAuto(app);
        checkOrderAuto(app);
        assertEquals(2, SharkServer.count(RequestSender.CMD_ORDER_CHECK));
    }

    @Test
    public void orderCheckByNumberAndPhoneNumberFetch() throws Exception {
        // Here the king card is registered by number rather than by subscriber id. The result
        // echoes the number as requestParamValue.
        SharkServer.addKingCard(NUMBER);
        SharkServer.setPhoneNumber(IMSI, NUMBER);
        final BlockingQueue<OrderCheckResult> results = new ArrayBlockingQueue<OrderCheckResult>(1);
        KingCardManager.getInstance().checkOrder(app, NUMBER, new IKingCardInterface.CheckOrderCallback() {
            @Override
            public void onFinish(OrderCheckResult result) {
                results.add(result);
            }
        });
        OrderCheckResult byNumber = results.poll(20, TimeUnit.SECONDS);
        assertTrue(byNumber.isKingCard());
        assertEquals(NUMBER, byNumber.requestParamValue);
        assertEquals(NUMBER, fetchPhoneNumber().getPhoneNumber());
    }

    static PhoneGetResult fetchPhoneNumber() throws Exception {
        final BlockingQueue<PhoneGetResult> results = new ArrayBlockingQueue<PhoneGetResult>(1);
        KingCardManager.getInstance().fetchPhoneNumber(new IKingCardInterface.PhoneNumberCallback() {
            @Override
            public void onFinish(PhoneGetResult result) {
                results.add(result);
            }
        });
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void phoneNumberFailureIsKeptForItsIntervalUntilCleared() throws Exception {
        // No number is known yet, so the fetch fails with errCode 1.
        assertEquals(1, fetchPhoneNumber().errCode);
        SharkServer.setPhoneNumber(IMSI, NUMBER);
        // The failure is served from the cache even though the server now has the number. Only one
        // request is counted.
        assertEquals(1, fetchPhoneNumber().errCode);
        assertEquals(1, SharkServer.count(RequestSender.CMD_PHONE_NUMBER));
        KingCardManager.getInstance().clearKingCardCache();
        assertEquals(NUMBER, fetchPhoneNumber().getPhoneNumber());
    }

    @Test
    public void missingChannelStillGivesTheServiceNameLeadingDigits() throws Exception {
        SdkProcess.end();
        // With a null channel, the service name's leading digits still come out as "0A".
        TMDUALSDKContext.init(app, null, "kc_code", "kc_key", null);
        assertEquals("0A", NsdUtils.getChannelPrefix());
    }

    /**
     * The cloud solution below calls this method by class and method name to read each slot's
     * subscriber id. Renaming it breaks that lookup.
     */
    public static String subscriberId(int slot) {
        return slot == 0 ? IMSI : "460029876543210";
    }

    /**
     * It returns 2 whatever the slot, and the test expects the core to report data SIM 1 from it.
     */
    public static int dataSlot(int slot) {
        return 2;
    }

    /**
     * keyValues alternates key and value, so an odd count throws ArrayIndexOutOfBoundsException.
     * An all-digit value goes into value, anything else into text. The map is JCE-encoded as the
     * server would send it.
     */
    static CloudAdapterData adapter(int id, String... keyValues) {
        SolutionMap map = new SolutionMap();
        map.solutions = new HashMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            SolutionParamData p = new SolutionParamData();
            if (keyValues[i + 1].matches("\\d+"))
                p.value = keyValues[i + 1];
            else
                p.text = keyValues[i + 1];
            map.solutions.put(keyValues[i], p);
        }
        CloudAdapterData data = new CloudAdapterData();
        data.adapterId = id;
        data.solutionId = 7;
        data.solutionMapBytes = JceCodec.encode(map);
        return data;
    }

    @Test
    public void dualSimAnswersFromCloudSolutionAndReportsOncePerDay() throws Exception {
        ISimInterface sim = PatchManager.getInstance().getSimInterface();
        // the start-up fetch found no solution for this model
        for (int i = 0; i < 200 && CloudDataStore.getLastTime() == 0; i++)
            Thread.sleep(50);
        assertFalse(sim.isDual());
        assertEquals(Arrays.asList(0), sim.getAvailableSimPosList(app));

        String me = DualSimCoreTest.class.getName();
        CloudSolution solution = new CloudSolution();
        solution.adapters = new ArrayList<CloudAdapterData>(Arrays.asList(
                adapter(1001, "sim_count", "2"),
                adapter(1007, "nic_type_1", "3", "nic_class_name_1", me, "nic_method_name_1", "subscriberId"),
                adapter(1033, "sim_count", "2", "nic_type_0", "3", "nic_class_name_0", me, "nic_method_name_0", "subscriberId",
                        "nic_type_1", "3", "nic_class_name_1", me, "nic_method_name_1", "subscriberId"),
                adapter(1022, "nic_type_data", "3", "nic_class_name_data", me, "nic_method_name_data", "dataSlot")));
        // The solution is registered under the device model that the fetch asks for.
        SharkServer.setSolution(Build.MODEL, solution);
        assertTrue(sim.fetchSoluAndSave());

        assertTrue(sim.isDual());
        assertFalse(sim.isSingle());
        assertEquals("460029876543210", sim.getIMSI(1, app));
        assertEquals(Arrays.asList(0, 1), sim.getAvailableSimPosList(app));
        assertEquals(1, sim.getActiveDataTrafficSimID(app));

        ((DualSimManagerCore) sim).reportSolutionResult(1007, 3, "no imsi");
        ((DualSimManagerCore) sim).reportSolutionResult(1007, 3, "no imsi");
        for (int i = 0; i < 100 && SharkServer.getReports().isEmpty(); i++)
            Thread.sleep(50);
        // Reports arrive asynchronously. After the first one shows up, 300 ms more gives a second
        // report time to arrive, so the size check is meaningful.
        Thread.sleep(300);
        assertEquals(1, SharkServer.getReports().size());
        Map<Integer, String> fields = SharkServer.getReports().get(0).fields;
        // Field 3 carries the adapter id, and field 5 carries "params=/" followed by the message.
        assertEquals("1007", fields.get(3));
        assertEquals("params=/no imsi", fields.get(5));
    }

    @Test
    public void conchPullDeliversShellCommandsAcksAndReports() throws Exception {
        // Expiry is in seconds, one hour ahead, so none of the pushes has expired when pulled.
        long expiry = System.currentTimeMillis() / 1000 + 3600;
        // 6138 with "1" switches version check on, and 6081 adds patch item 77. The third push
        // carries no arguments; it is acknowledged like the others but gives no report, hence 3
        // acks and 2 reports.
        SharkServer.pushConch(6138, expiry, "1");
        SharkServer.pushConch(6081, expiry, "1", "77", "3301", "7", "", "0", "0123456789abcdef", "http://127.0.0.1:9/p.apk", "1", "0");
        SharkServer.pushConch(999, expiry);
        // the pull the start-up schedules 2 s after init
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 200 && (SharkServer.getConchReports().size() < 2 || SharkServer.getAcks().size() < 3); i++)
            Thread.sleep(50);
        assertTrue(SettingsStore.getInstance().isVersionCheckOpen());
        assertNotNull(DataManager.getInstance().getItemById(77));
        assertEquals(3, SharkServer.getAcks().size());
        assertEquals(2, SharkServer.getConchReports().size());
        for (ConchReportItem report : SharkServer.getConchReports())
            assertEquals(0, report.resultCode);
    }

    /**
     * 11 and 13 are WifiManager's hotspot disabled and enabled states, and the hotspot starts
     * disabled. The field is volatile because the proxy may be called off the test thread.
     */
    static volatile int apState = 11;

    /** The device's hotspot: answers getWifiApEnabledState with apState. */
    static class HotspotService implements InvocationHandler {
        public Object invoke(Object proxy, Method m, Object[] args) {
            if (m.getName().equals("getWifiApEnabledState"))
                return apState;
            Class r = m.getReturnType();
            // Every other call returns the zero value of its primitive return type so unboxing
            // does not throw. Calls returning objects get null.
            return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
        }
    }

    /**
     * The main looper is idled on each round so broadcasts and posted work run. Gives up after
     * about 10 s.
     */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    static void setHotspot(Context context, int state) {
        apState = state;
        // The broadcast only signals a change. The receiver reads the state back through the
        // proxy, which answers from apState.
        context.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotspotPublishesKingCardServiceAndGatewayClientFindsIt() throws Exception {
        SharkServer.addKingCard(IMSI);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // This swaps WifiManager's private binder field for the proxy so the hotspot state can be
        // driven from apState.
        Field service = WifiManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        service.set(wifi, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IWifiManager.class }, new HotspotService()));
        WifiConfiguration ap = new WifiConfiguration();
        ap.SSID = "KingAP";
        // The hotspot and the connection share the SSID KingAP, which is also the text given to
        // the encoder for the published name.
        wifi.setWifiApConfiguration(ap);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID("KingAP");
        shadowOf(wifi).setConnectionInfo(connection);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        final ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        final NsdServiceInfo published = new NsdServiceInfo();
        // The registration listener is looked up by this info, so its name and type must match
        // what the SDK registers.
        published.setServiceName(TccCodec.encryptToString("100001AKingAP".getBytes()));
        published.setServiceType("_http._tcp.");

        // Enabling the hotspot makes the SDK check the king card once and publish the service.
        setHotspot(app, 13);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return nsd.getRegistrationListener(published) != null;
            }
        }));
        assertEquals(1, SharkServer.count(RequestSender.CMD_ORDER_CHECK));

        final BlockingQueue<String> gateway = new ArrayBlockingQueue<String>(1);
        KingCardManager.getInstance().startCheckGWKingCard(app, new KingCardNsdClientCallback() {
            public void notifyGatewayKingCard() {
                gateway.add("king card gateway");
            }
        });
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return nsd.getDiscoveryListeners("_http._tcp.") != null;
            }
        }));
        // The test plays the part of NsdManager: first the service is found, then it resolves to
        // the local host.
        nsd.getDiscoveryListeners("_http._tcp.").get(0).onServiceFound(published);
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(published.getServiceName());
        resolved.setServiceType("_http._tcp.");
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        nsd.getResolveListeners(published).get(0).onServiceResolved(resolved);
        assertEquals("king card gateway", gateway.poll(10, TimeUnit.SECONDS));
        final SharedPreferences stats = app.getSharedPreferences("action_data", 0);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The gateway find is recorded in the action_data stats, with the value ending in
                // channel and letter.
                return stats.getString("v399327", "").endsWith("|100001|A");
            }
        }));
        // the server closes each client's connection once it has read its lines
        Socket client = new Socket("127.0.0.1", 21758);
        client.getOutputStream().write("second client\n".getBytes());
        client.shutdownOutput();
        client.setSoTimeout(10000);
        // A read of -1 means the server closed the connection after reading the client's line.
        assertEquals(-1, client.getInputStream().read());
        client.close();

        // Disabling the hotspot must unregister the published service.
        setHotspot(app, 11);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return nsd.getRegistrationListener(published) == null;
            }
        }));
    }
}
