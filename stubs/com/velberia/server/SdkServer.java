/*
 * Stand-in for the SDK's account/pay game server (the hosts behind /uout and /pout). A loopback HTTP server on
 * the port of the setting EGHttpUtil.serverUrl; every request's sign is checked with this project's public key
 * (the pair of PayConstants.privateKey). Answers are JSON {"code":int,"message":text,"data":...}, computed from
 * the requests and from state kept in memory.
 *
 * Routes live in separate classes (ServerRoutes), each registering its paths; MODULES lists them.
 */
package com.velberia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velberia.utils.EGHttpUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class SdkServer implements HttpHandler {
    /** The route classes, made by name at start; each registers its own paths. */
    static final String[] MODULES = {
            "com.velberia.server.InfoRoutes",
            "com.velberia.server.AccountRoutes",
            "com.velberia.server.WebRoutes",
            "com.velberia.server.PayRoutes",
    };

    /** Public half of this project's signing key pair (PayConstants.privateKey signs). */
    static final String PROJECT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC85Nki3leFiRN8iMVKpEF7tI2kXr0Jihj+Ou5JWT4jANv04xO97PvzcGbzUUoXC6shfrhbehTNrPfV1vS8ZM6DAmn+7HrrtyxBHtUEiK1mKOZONTV4uyvgXbUPzuOg7hOJFrlfydBnHwPZS69ZthNejP8JV70s4ZDqtRDaN8IYqQIDAQAB";

    private static SdkServer instance;

    final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    /** Every request served, as "METHOD path", oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final ServerState state = new ServerState();
    private HttpServer http;

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized SdkServer start() {
        if (instance != null)
            return instance;
        SdkServer server = new SdkServer();
        try {
            URI uri = URI.create(EGHttpUtil.serverUrl);
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
            server.http.createContext("/", server);
            server.http.setExecutor(Executors.newCachedThreadPool());
            for (String module : MODULES)
                ((ServerRoutes) Class.forName(module).newInstance()).register(server);
            server.http.start();
        } catch (Exception e) {
            throw new IllegalStateException("SdkServer cannot start on " + EGHttpUtil.serverUrl, e);
        }
        System.out.println("SdkServer listening on " + EGHttpUtil.serverUrl);
        instance = server;
        return server;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    @Override
    public void handle(HttpExchange ex) {
        String answer;
        try {
            Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath());
            req.read(ex.getRequestURI().getRawQuery());
            if ("POST".equals(req.method))
                req.read(new String(readAll(ex.getRequestBody()), "UTF-8"));
            requests.add(req.method + " " + req.path);
            Route route = routes.get(req.path);
            if (route == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            answer = checkSign(req) ? route.handle(req) : fail(-3, "sign error");
            System.out.println("SdkServer " + req.method + " " + req.path + " -> "
                    + (answer.length() > 160 ? answer.substring(0, 160) + "..." : answer));
        } catch (Exception e) {
            answer = fail(-1, "server error: " + e);
        }
        try {
            byte[] body = answer.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            ex.close();
        }
    }

    /** sign = Base64(SHA1withRSA("k=v&..." over the other non-empty params sorted by key)). */
    static boolean checkSign(Request req) {
        String sign = req.params.get("sign");
        if (sign == null)
            return false;
        List<String> keys = new ArrayList<String>(req.params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = req.params.get(k);
            if ("sign".equals(k) || v == null || v.length() == 0)
                continue;
            sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v);
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PROJECT_PUBLIC_KEY)));
            Signature sig = Signature.getInstance("SHA1WithRSA");
            sig.initVerify(key);
            sig.update(sb.toString().getBytes("UTF-8"));
            return sig.verify(Base64.getMimeDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1)
            buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** {"code":0,"message":"ok","data":data}; data may be a String, number, JSONObject or JSONArray. */
    public static String ok(Object data) {
        return answer(0, "ok", data);
    }

    public static String fail(int code, String message) {
        return answer(code, message, null);
    }

    public static String answer(int code, String message, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("message", message);
            if (data != null)
                o.put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    /** One request: method, path and its parameters (query and form body, decoded). */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<String, String>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        void read(String query) throws java.io.UnsupportedEncodingException {
            if (query == null || query.length() == 0)
                return;
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        public String get(String key) {
            return params.get(key);
        }
    }
}
