package com.fenredor.data.client.whalesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.message.sender.AbstractHttpMessageSender;
import com.fenredor.data.client.message.sender.BatchMessageSender;
import com.fenredor.data.client.message.sender.EncryptHttpMessageSender;
import com.fenredor.data.client.message.sender.ResendableMessageSender;
import com.fenredor.data.client.message.sender.SignHttpMessageSender;
import com.fenredor.data.client.message.sender.SimpleHttpMessageSender;
import com.fenredor.data.client.message.store.ResendMessageStore;
import com.fenredor.data.client.message.store.SendMessageStore;
import com.fenredor.data.client.utils.MD5Util;
import com.fenredor.data.client.whalesdk.impl.Heartbeat;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKConfig;
import com.fenredor.data.client.whalesdk.impl.messagesender.BatchMessageBuilder;
import com.fenredor.data.client.whalesdk.impl.ping.PingResultInfo;
import com.fenredor.data.client.whalesdk.impl.ping.PingUtil;
import com.fenredor.data.client.whalesdk.impl.strategy.DataReportStrategy;
import com.fenredor.data.server.DataReportServer;
import com.velberia.ksbisdk.KSBiApplication;
import com.velberia.ksbisdk.KSBiSdk;
import com.velberia.kssdkplugin.PluginUtils;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhaleSDKTest {
    private static final String TEST_DB = "whalesdk_test_db";
    private Application app;
    private KSBiSdk bi;
    private int mark;

    @Before
    public void setUp() {
        DataReportServer.start();
        app = RuntimeEnvironment.getApplication();
        bi = KSBiSdk.getInstance();
        mark = DataReportServer.batches().size();
    }

    @Test
    public void applicationStartsSdkOnce() throws Exception {
        assertTrue(app instanceof KSBiApplication);
        bi.onResume();
        bi.connectDevice();
        bi.initBISDK(app);
        WhaleSDKFactory.instance().onEvent("test.reinit", "second init");

        JSONObject connect = await("device.connect", null, null);
        DataReportServer.Batch batch = batchOf(connect);
        assertTrue(batch.encrypted);
        assertEquals("10086", batch.head.getString("appId"));
        assertEquals("com.ralvimex.xj4krcbt", batch.head.getString("packageName"));
        assertFalse(batch.head.optString("deviceId").isEmpty());
        // a second init would have built a new heartbeat, without this session
        assertEquals(connect.getString("onlineSessionId"),
                await("custom.event", "eventId", "test.reinit").optString("onlineSessionId"));
    }

    @Test
    public void gameCallsReachServer() throws Exception {
        bi.accLoginSuccess("acc-1");
        bi.roleLogin(PluginUtils.json2Object("{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"zoneId\":\"z2\","
                + "\"serverId\":\"s3\",\"roleLevel\":\"5\"}", RoleInfo.class));
        bi.roleLevelUp(PluginUtils.getRoleUpLevel("{\"roleLevel\":\"12\"}"));
        bi.logPayFinish(PluginUtils.json2Object("{\"currency\":\"USD\",\"money\":6.99,\"gameTradeNo\":\"t9\"}",
                PayInfo.class));
        bi.logCustomeEvent("test.text", "hello");
        bi.logCustomEventWithInfo(PluginUtils.json2Object("{\"eventId\":\"test.info\",\"eventDesc\":\"d\","
                + "\"eventVal\":\"7\",\"eventBody\":{\"k\":\"v\"}}", EventInfo.class));

        JSONObject login = await("account.login", "accountId", "acc-1");
        assertEquals(WhaleSDKFactory.instance().getAuthToken(), login.getString("xgAuthToken"));
        JSONObject role = await("role.login", "roleId", "r1");
        assertEquals("Ann", role.getString("roleName"));
        assertEquals("z2", role.getString("zone"));
        assertEquals(12, await("role.level", "roleId", "r1").getInt("roleLevel"));
        JSONObject pay = await("role.recharge", "gameTradeNo", "t9");
        assertEquals("USD", pay.getString("currency"));
        assertEquals("googleplay", pay.getString("rechargeChannel"));
        assertEquals("hello", await("custom.event", "eventId", "test.text").getString("eventDesc"));
        JSONObject info = await("custom.event", "eventId", "test.info");
        assertEquals("7", info.getString("eventVal"));
        assertEquals("v", info.getJSONObject("eventBody").getString("k"));
    }

    @Test
    public void heartbeatBeatsWhileRoleInAndInFront() throws Exception {
        bi.accLoginSuccess("acc-hb");
        bi.roleLogin(PluginUtils.json2Object("{\"roleId\":\"hb1\"}", RoleInfo.class));
        final List<String> beats = new ArrayList<String>();
        Heartbeat heartbeat = new Heartbeat(WhaleSDK.instance());
        heartbeat.setBeatDurationSeconds(1);
        heartbeat.setSleepDurationSeconds(1);
        heartbeat.setMessageSender(new RecordingSender(beats));
        heartbeat.start();
        for (int i = 0; i < 100 && beats.isEmpty(); i++)
            Thread.sleep(50);
        assertTrue(beats.size() >= 1);
        assertEquals("hb1", new JSONObject(beats.get(0)).getString("roleId"));
        String session = heartbeat.getSessionId();

        heartbeat.pauseBeating();
        Thread.sleep(200);
        int paused = beats.size();
        Thread.sleep(1500);
        assertEquals(paused, beats.size());

        heartbeat.resumeBeating();
        for (int i = 0; i < 100 && beats.size() == paused; i++)
            Thread.sleep(50);
        assertTrue(beats.size() > paused);
        assertEquals(session, heartbeat.getSessionId());

        WhaleSDKFactory.instance().onRoleLogout();
        Thread.sleep(200);
        int loggedOut = beats.size();
        Thread.sleep(1500);
        assertEquals(loggedOut, beats.size());
        heartbeat.stop();
    }

    @Test
    public void everyReportCallSendsItsMessage() throws Exception {
        IWhaleSDK sdk = WhaleSDKFactory.instance();
        MissionInfo mission = PluginUtils.json2Object("{\"missionId\":\"m1\",\"missionName\":\"Cave\","
                + "\"doMissionTimes\":2,\"roleCurrentPower\":900}", MissionInfo.class);
        sdk.onMissionBegin(mission);
        bi.onPuse(); // the app in the background: the mission's time stops
        Thread.sleep(1100);
        bi.onResume();
        sdk.onMissionSuccess(mission);
        sdk.onMissionFail(mission);
        sdk.onVirtualCurrencyGain(PluginUtils.json2Object("{\"amount\":10,\"virtualCurrencyType\":\"gem\","
                + "\"gainChannel\":\"quest\"}", VirtualCurrencyGainInfo.class));
        sdk.onVirtualCurrencyGainForPurchased(PluginUtils.json2Object("{\"amount\":50}",
                VirtualCurrencyInfo.class), "trade-7");
        sdk.onVirtualCurrencyConsume(PluginUtils.json2Object("{\"amount\":5,\"itemName\":\"sword\","
                + "\"itmeNum\":1}", VirtualCurrencyConsumeInfo.class));
        sdk.onItemGain(PluginUtils.json2Object("{\"amount\":2,\"itemName\":\"potion\",\"gainChannel\":\"drop\"}",
                ItemGainInfo.class));
        sdk.onItemConsume(PluginUtils.json2Object("{\"amount\":3,\"itemName\":\"arrow\"}", ItemConsumeInfo.class));
        sdk.onPrivateFunCodeUse(PluginUtils.json2Object("{\"code\":\"PRIV1\"}",
                FunCodeInfo.class));
        sdk.onPublicFunCodeUse(PluginUtils.json2Object("{\"code\":\"PUB1\"}", FunCodeInfo.class));
        sdk.onGameLoadResource();
        sdk.onGameLoadConfig();
        sdk.onOpenAnnouncement();
        sdk.onCloseAnnouncement();
        sdk.onNewUserMission();
        sdk.ping("127.0.0.1");

        JSONObject begin = await("role.mission", "missionFlag", "enter");
        assertEquals("m1", begin.getString("missionId"));
        assertEquals("Cave", begin.getString("missionName"));
        assertEquals(0, await("role.mission", "missionFlag", "success").getInt("missionDuration"));
        assertEquals("m1", await("role.mission", "missionFlag", "failed").getString("missionId"));
        assertEquals("quest", await("virtualcurrency.reward", "virtualCurrencyType", "gem").getString("gainChannel"));
        assertEquals(50, await("virtualcurrency.purchase", "gameTradeNo", "trade-7").getInt("gold"));
        assertEquals(1, await("virtualcurrency.consume", "itemName", "sword").getInt("itemNum"));
        assertEquals(2, await("item.change", "itemName", "potion").getInt("amount"));
        assertEquals(-3, await("item.change", "itemName", "arrow").getInt("amount"));
        assertEquals("private", await("funcode.use", "funCode", "PRIV1").getString("funCodeScope"));
        assertEquals("public", await("funcode.use", "funCode", "PUB1").getString("funCodeScope"));
        for (String id : new String[]{"whalesdk.gameresource.load", "whalesdk.gameconfig.load",
                "whalesdk.announcement.open", "whalesdk.announcement.close", "whalesdk.newusermission.finish"}) {
            await("custom.event", "eventId", id);
        }
        assertNotNull(await("network.delay", "serverHost", "127.0.0.1"));
    }

    @Test
    public void icmpStoresItsResult() throws Exception {
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Field port = PingUtil.class.getDeclaredField("port");
        port.setAccessible(true);
        port.setInt(null, listener.getLocalPort());
        try {
            PingResultInfo result = new PingResultInfo("127.0.0.1");
            PingUtil.icmp(result);
            assertTrue(result.getIsPassed());
            assertTrue(Integer.valueOf(result.getDelay()) >= 0);
        } finally {
            port.setInt(null, 13);
            listener.close();
        }
    }

    @Test
    public void messagesWaitInSqliteAndGoOutInBatches() throws Exception {
        String run = UUID.randomUUID().toString();
        SendMessageStore store = new SendMessageStore(app, TEST_DB);
        BatchMessageSender sender = new BatchMessageSender(httpChain(), store);
        sender.setBatchMessageBuilder(new BatchMessageBuilder(app, WhaleSDK.instance()));
        sender.setBatchSize(3);
        sender.setSleepDurationSeconds(1);
        sender.setSendDurationSeconds(60);
        for (int i = 0; i < 7; i++) {
            sender.send("{\"msgType\":\"test.batch\",\"run\":\"" + run + "\",\"n\":" + i + "}");
        }
        Thread.sleep(3500);
        assertEquals(1, store.getTotal());
        assertEquals("[3, 3]", batchSizes(run).toString());

        sender.setSendDurationSeconds(1);
        Thread.sleep(2500);
        assertEquals(0, store.getTotal());
        assertEquals("[3, 3, 1]", batchSizes(run).toString());
    }

    @Test
    public void failedPostIsKeptAndSentAgain() throws Exception {
        String run = UUID.randomUUID().toString();
        ResendMessageStore store = new ResendMessageStore(app, TEST_DB);
        ResendableMessageSender sender = new ResendableMessageSender(httpChain(), store);
        sender.setResendDurationSeconds(1);
        DataReportServer.failOnce(run);
        sender.send("{\"head\":{},\"content\":[{\"msgType\":\"test.resend\",\"run\":\"" + run + "\"}]}");
        await("test.resend", "run", run);
        for (int i = 0; i < 50 && store.getTotal() > 0; i++) {
            Thread.sleep(100); // the row goes once the resent post has returned
        }
        assertEquals(0, store.getTotal());
    }

    @Test
    public void strategyExcludeListDropsListedTypes() throws Exception {
        DataReportStrategy strategy = new DataReportStrategy(app, WhaleSDKConfig.getStrategyServerUrl(),
                WhaleSDKConfig.getXGAppId());
        DataReportServer.setExclude("funcode.use,custom.event.test.dropped");
        strategy.initStrategyByStrategyServer();
        try {
            IWhaleSDK sdk = WhaleSDKFactory.instance();
            sdk.onPublicFunCodeUse(PluginUtils.json2Object("{\"code\":\"DROP1\"}", FunCodeInfo.class));
            sdk.onEvent("test.dropped", "x");
            Thread.sleep(300);
            sdk.onEvent("test.kept", "x");
            await("custom.event", "eventId", "test.kept");
            assertNull(find("funcode.use", "funCode", "DROP1"));
            assertNull(find("custom.event", "eventId", "test.dropped"));
        } finally {
            DataReportServer.setExclude("");
            strategy.initStrategyByStrategyServer();
        }
    }

    private static AbstractHttpMessageSender httpChain() {
        String appId = WhaleSDKConfig.getXGAppId();
        String key = MD5Util.md5(appId + "YOUR_KEY_SALT").toLowerCase();
        return new EncryptHttpMessageSender(new SignHttpMessageSender(new SimpleHttpMessageSender(), key),
                WhaleSDKConfig.getXGDataUrl() + "/bisdk/batchpush?appId=" + appId, key);
    }

    private List<Integer> batchSizes(String run) {
        List<Integer> sizes = new ArrayList<Integer>();
        for (DataReportServer.Batch batch : DataReportServer.batches()) {
            if (batch.content.get(0).optString("run").equals(run)) {
                sizes.add(batch.content.size());
            }
        }
        return sizes;
    }

    private JSONObject find(String msgType, String key, String value) {
        List<DataReportServer.Batch> batches = DataReportServer.batches();
        for (DataReportServer.Batch batch : batches.subList(mark, batches.size())) {
            for (JSONObject msg : batch.content) {
                if (msgType.equals(msg.optString("msgType")) && (key == null || value.equals(msg.optString(key)))) {
                    return msg;
                }
            }
        }
        return null;
    }

    private DataReportServer.Batch batchOf(JSONObject msg) {
        for (DataReportServer.Batch batch : DataReportServer.batches()) {
            if (batch.content.contains(msg)) {
                return batch;
            }
        }
        return null;
    }

    private JSONObject await(String msgType, String key, String value) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            JSONObject msg = find(msgType, key, value);
            if (msg != null) {
                return msg;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not received: " + msgType + " " + key + "=" + value);
    }

    private static class RecordingSender implements IMessageSender {
        private final List<String> sent;

        RecordingSender(List<String> sent) {
            this.sent = sent;
        }

        @Override
        public void send(String msg) {
            synchronized (sent) {
                sent.add(msg);
            }
        }
    }
}
