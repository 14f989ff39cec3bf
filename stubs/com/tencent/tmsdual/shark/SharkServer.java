// Stand-in for the dual-SIM SDK's "shark" server (Tencent TMS). A loopback HTTP server on the port
// of the SDK's tcp_server_address setting; each POST /shark?cmd=N carries the JCE request and gets
// the JCE answer, with the server's result code in the Shark-Ret header. It keeps its state in
// memory and computes each answer from the request: King Card order checks (against the numbers
// and subscriber ids on its list), phone numbers (by subscriber id), GUIDs, adapter solutions (by
// device model), Conch pull/ack/report and the 4060 report. It prints one line per request.
package com.tencent.tmsdual.shark;

import com.google.gson.Gson;
import com.qq.taf.jce.HexUtil;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pelmelix.common.TMDUALSDKContextStub;
import pritalia.CloudAdapterData;
import pritalia.CloudSolution;
import pritalia.ConchData;
import pritalia.ConchItem;
import pritalia.ConchPullRequest;
import pritalia.ConchPullResponse;
import pritalia.ConchPushItem;
import pritalia.ConchPushRequest;
import pritalia.ConchPushResponse;
import pritalia.ConchReportItem;
import pritalia.ConchReportRequest;
import pritalia.ConchReportResponse;
import pritalia.DeviceQuery;
import pritalia.JceCodec;
import pritalia.OrderCheckResponse;
import pritalia.ReportItem;
import pritalia.ReportRequest;
import pritalia.RequestSender;
import pritalia.SolutionMap;
import pritalia.SolutionParamData;
import pritalia.TextResponse;

public final class SharkServer implements HttpHandler {
    private static HttpServer server;
    private static final Set<String> kingCards = new HashSet<String>();
    private static final Map<String, String> numbers = new HashMap<String, String>();
    private static final Map<String, CloudSolution> solutions = new HashMap<String, CloudSolution>();
    private static final List<ConchPushItem> pending = new ArrayList<ConchPushItem>();
    private static final List<ConchItem> acks = new ArrayList<ConchItem>();
    private static final List<ConchReportItem> conchReports = new ArrayList<ConchReportItem>();
    private static final List<ReportItem> reports = new ArrayList<ReportItem>();
    private static final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
    private static final Gson GSON = new Gson();
    private static long nextSeq = 1;

    /**
     * Starts the server once per JVM on the port the SDK's shark address names. The start command
     * may list King Card numbers or subscriber ids (-Dshark.kingCards=a,b), phone numbers of
     * subscriber ids (-Dshark.numbers=imsi:number,...), cloud commands for the next pull
     * (-Dshark.conchs=cmd:arg|arg;..., valid for an hour) and this phone model's adapter solution
     * (-Dshark.solution=adapterId:key=value,...;..., a value of digits a number, else a text).
     */
    public static synchronized void start() {
        if (server != null)
            return;
        try {
            for (String s : System.getProperty("shark.kingCards", "").split(","))
                if (s.length() > 0)
                    kingCards.add(s);
            for (String s : System.getProperty("shark.numbers", "").split(","))
                if (s.indexOf(':') > 0)
                    numbers.put(s.substring(0, s.indexOf(':')), s.substring(s.indexOf(':') + 1));
            for (String s : System.getProperty("shark.conchs", "").split(";"))
                if (s.length() > 0)
                    pushConch(Integer.parseInt(s.split(":")[0]), System.currentTimeMillis() / 1000 + 3600,
                            s.indexOf(':') < 0 ? new String[0] : s.substring(s.indexOf(':') + 1).split("\\|", -1));
            CloudSolution solution = new CloudSolution();
            solution.adapters = new ArrayList<CloudAdapterData>();
            for (String s : System.getProperty("shark.solution", "").split(";"))
                if (s.indexOf(':') > 0)
                    solution.adapters.add(adapter(Integer.parseInt(s.substring(0, s.indexOf(':'))), s.substring(s.indexOf(':') + 1).split(",")));
            if (!solution.adapters.isEmpty())
                setSolution(android.os.Build.MODEL, solution);
            String address = TMDUALSDKContextStub.getStrFromEnvMap(TMDUALSDKContextStub.TCP_SERVER_ADDRESS);
            int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/shark", new SharkServer());
            server.start();
            System.out.println("[SharkServer] listening on " + address);
        } catch (Exception e) {
            throw new RuntimeException("shark server", e);
        }
    }

    /** Forgets everything the server was told and has seen. */
    public static synchronized void reset() {
        kingCards.clear();
        numbers.clear();
        solutions.clear();
        pending.clear();
        acks.clear();
        conchReports.clear();
        reports.clear();
        counts.clear();
    }

    /** A phone number or subscriber id with a King Card plan. */
    public static synchronized void addKingCard(String numberOrImsi) {
        kingCards.add(numberOrImsi);
    }

    /** The phone number of the SIM with the subscriber id. */
    public static synchronized void setPhoneNumber(String imsi, String number) {
        numbers.put(imsi, number);
    }

    /** The adapter solutions for a device model. */
    public static synchronized void setSolution(String model, CloudSolution solution) {
        solutions.put(model, solution);
    }

    /** An adapter of a solution from its key=value parameters. */
    private static CloudAdapterData adapter(int id, String[] params) {
        SolutionMap map = new SolutionMap();
        map.solutions = new HashMap();
        for (String kv : params) {
            SolutionParamData p = new SolutionParamData();
            String value = kv.substring(kv.indexOf('=') + 1);
            if (value.matches("\\d+"))
                p.value = value;
            else
                p.text = value;
            map.solutions.put(kv.substring(0, kv.indexOf('=')), p);
        }
        CloudAdapterData data = new CloudAdapterData();
        data.adapterId = id;
        data.solutionMapBytes = JceCodec.encode(map);
        return data;
    }

    /** Queues one cloud command for the next pull. */
    public static synchronized void pushConch(int cmdId, long expireSeconds, String... args) {
        ConchData conch = new ConchData();
        conch.cmdId = cmdId;
        conch.conchSeqNo = nextSeq;
        conch.expireTime = expireSeconds;
        conch.params = new ArrayList(Arrays.asList(args));
        ConchPushItem item = new ConchPushItem();
        item.uin = 1;
        item.seqNo = nextSeq++;
        item.conchList = new ArrayList();
        item.conchList.add(conch);
        pending.add(item);
    }

    public static synchronized List<ConchItem> getAcks() {
        return new ArrayList<ConchItem>(acks);
    }

    public static synchronized List<ConchReportItem> getConchReports() {
        return new ArrayList<ConchReportItem>(conchReports);
    }

    public static synchronized List<ReportItem> getReports() {
        return new ArrayList<ReportItem>(reports);
    }

    /** How many requests of the command came. */
    public static synchronized int count(int cmd) {
        Integer n = counts.get(cmd);
        return n == null ? 0 : n;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String query = exchange.getRequestURI().getQuery();
            int cmd = Integer.parseInt(query.substring(query.indexOf("cmd=") + 4));
            byte[] body = readAll(exchange.getRequestBody());
            int[] ret = new int[1];
            JceStruct[] request = new JceStruct[1];
            JceStruct answer;
            synchronized (SharkServer.class) {
                Integer n = counts.get(cmd);
                counts.put(cmd, n == null ? 1 : n + 1);
                answer = answer(cmd, body, ret, request);
            }
            System.out.println("[SharkServer] cmd " + cmd + " from " + (request[0] == null ? exchange.getRemoteAddress() : json(request[0]))
                    + " -> " + (ret[0] == 0 ? "" : "ret " + ret[0] + " ") + json(answer));
            byte[] out = answer == null ? new byte[0] : JceCodec.encode(answer);
            exchange.getResponseHeaders().add("Shark-Ret", String.valueOf(ret[0]));
            exchange.sendResponseHeaders(answer == null && ret[0] == 404 ? 404 : 200, out.length == 0 ? -1 : out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /** The answer to the command's request body; ret gets the result code, request the request read. */
    private static JceStruct answer(int cmd, byte[] body, int[] ret, JceStruct[] request) throws Exception {
        switch (cmd) {
        case RequestSender.CMD_GUID: {
            DeviceQuery q = (DeviceQuery) (request[0] = JceCodec.decode(body, new DeviceQuery(), false));
            TextResponse r = new TextResponse();
            r.text = md5(q.imsi + "|" + q.model);
            return r;
        }
        case RequestSender.CMD_ORDER_CHECK: {
            DeviceQuery q = (DeviceQuery) (request[0] = JceCodec.decode(body, new DeviceQuery(), false));
            boolean numberOn = q.phoneNumber.length() > 0 && kingCards.contains(q.phoneNumber);
            boolean imsiOn = q.imsi.length() > 0 && kingCards.contains(q.imsi);
            boolean byNumber = numberOn || (!imsiOn && q.phoneNumber.length() > 0);
            String subject = byNumber ? q.phoneNumber : q.imsi;
            OrderCheckResponse r = new OrderCheckResponse();
            r.kingCard = numberOn || imsiOn ? 1 : 0;
            r.requestParamType = byNumber ? 1 : 2;
            r.requestParamValue = subject;
            r.orderNumber = r.kingCard == 1 ? "KC" + md5(subject).substring(0, 10) : "";
            r.freeType = r.kingCard;
            r.detailInfo = r.kingCard == 1 ? "king card plan" : "no king card plan";
            r.signTimestamp = System.currentTimeMillis() / 1000;
            r.sign = md5(q.kcCode + "|" + subject + "|" + r.signTimestamp);
            return r;
        }
        case RequestSender.CMD_PHONE_NUMBER: {
            DeviceQuery q = (DeviceQuery) (request[0] = JceCodec.decode(body, new DeviceQuery(), false));
            TextResponse r = new TextResponse();
            r.text = numbers.get(q.imsi);
            if (r.text == null)
                ret[0] = 1;
            return r;
        }
        case RequestSender.CMD_SOLUTION: {
            DeviceQuery q = (DeviceQuery) (request[0] = JceCodec.decode(body, new DeviceQuery(), false));
            CloudSolution s = solutions.get(q.model);
            if (s == null) {
                s = new CloudSolution();
                s.adapters = new ArrayList();
            }
            return s;
        }
        case 11: {
            request[0] = JceCodec.decode(body, new ConchPullRequest(), false);
            ConchPullResponse r = new ConchPullResponse();
            r.pushItems = new ArrayList(pending);
            return r;
        }
        case 13: {
            ConchPushRequest q = (ConchPushRequest) (request[0] = JceCodec.decode(body, new ConchPushRequest(), false));
            for (Object o : q.items) {
                ConchItem ack = (ConchItem) o;
                acks.add(ack);
                for (int i = pending.size() - 1; i >= 0; i--)
                    if (pending.get(i).seqNo == ack.seqNo)
                        pending.remove(i);
            }
            return new ConchPushResponse();
        }
        case 21: {
            ConchReportRequest q = (ConchReportRequest) (request[0] = JceCodec.decode(body, new ConchReportRequest(), false));
            conchReports.addAll(q.items);
            return new ConchReportResponse();
        }
        case 3651:
            return null;
        case 4060: {
            ReportRequest q = (ReportRequest) (request[0] = JceCodec.decode(body, new ReportRequest(), false));
            reports.addAll(q.items);
            return null;
        }
        default:
            ret[0] = 404;
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0)
            buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    /** A struct as JSON; a solution as its adapters' parameters by adapter id. */
    private static String json(JceStruct struct) {
        if (!(struct instanceof CloudSolution))
            return GSON.toJson(struct);
        Map<Integer, Object> adapters = new TreeMap<Integer, Object>();
        for (CloudAdapterData a : ((CloudSolution) struct).adapters)
            adapters.put(a.adapterId, ((SolutionMap) JceCodec.decode(a.solutionMapBytes, new SolutionMap(), false)).solutions);
        return GSON.toJson(adapters);
    }

    private static String md5(String text) throws Exception {
        return HexUtil.bytes2HexStr(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
    }
}
