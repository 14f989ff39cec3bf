package com.velberia.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Every request of the SDK goes through here. Values that are null or empty are left out (the sign,
 * EgUtil.buildSignedQuery, covers only the non-empty ones).
 */
public class EGHttpUtil {
    private static final String TAG = "EGHttpUtil";

    /**
     * The setting that names the account/pay server: scheme, host and port put in place of those the
     * code writes, the path stays. The system property "sdk.server.url" sets it; by default it is the
     * loopback stand-in (stubs/com/velberia/server/SdkServer).
     */
    public static String serverUrl = System.getProperty("sdk.server.url", "http://127.0.0.1:18480");

    static String toServer(String url) {
        int start = url.indexOf("://");
        if (start < 0)
            return url;
        int path = url.indexOf('/', start + 3);
        return serverUrl + (path < 0 ? "" : url.substring(path));
    }

    /**
     * A GET has no body, so no Content-Type is set, and the answer is always decoded as UTF-8.
     */
    public static String doGet(String url) {
        return send("GET", url, null, "UTF-8");
    }

    public static String doPost(String url, Map<String, String> params, String charset) {
        return send("POST", url, buildQueryString("POST", params, charset), charset);
    }

    public static String sendRequest(String url, Map<String, String> params, String charset) {
        return doPost(url, params, charset);
    }

    /** The response body, or null when the request fails. */
    private static String send(String method, String url, String body, String charset) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(charset));
                out.close();
            }
            // Any status other than 200, including other 2xx codes, gives null. The log shows the
            // url as the caller gave it, not the rewritten one.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                EgUtil.log(TAG, method + " " + url + " -> HTTP " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1)
                buf.write(b, 0, n);
            in.close();
            // The answer is decoded with the charset the request used. An unknown charset name
            // throws, the catch handles it, and the call returns null.
            return new String(buf.toByteArray(), charset);
        } catch (Exception e) {
            EgUtil.log(TAG, method + " " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /** "?k=v&..." for GET, "k=v&..." for POST; values URL-encoded, empty ones skipped. */
    public static String buildQueryString(String method, Map<String, String> params, String charset) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (TextUtils.isEmpty(e.getValue()))
                    continue;
                // Only values are URL-encoded; keys go in as they are. Skipped values leave no
                // empty "&" behind.
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=');
                try {
                    sb.append(URLEncoder.encode(e.getValue(), charset));
                } catch (Exception ex) {
                    sb.append(e.getValue());
                }
            }
        }
        // An empty query stays "" even for GET, so no lone "?" is added.
        if ("GET".equals(method) && sb.length() > 0)
            sb.insert(0, '?');
        return sb.toString();
    }

    public static String buildQuery(String method, Map<String, String> params, String charset) {
        return buildQueryString(method, params, charset);
    }

    public static String buildUrl(String url, Map<String, String> params) {
        // The query is built as POST so it carries no "?" of its own, and the separator depends on
        // url. For example, "a?x=1" with {b=2} gives "a?x=1&b=2".
        String query = buildQueryString("POST", params, "UTF-8");
        if (query.length() == 0)
            return url;
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public static String buildGetUrl(String url, Map<String, String> params) {
        return buildUrl(url, params);
    }

    public static String appendParams(String url, Map<String, String> params) {
        return buildUrl(url, params);
    }
}
