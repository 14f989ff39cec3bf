package pritalia;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import pelmelix.common.TMDUALSDKContextStub;

/**
 * The "shark" client: posts a command's JCE request to the server named by the SDK's
 * tcp_server_address setting and reads the JCE answer. retCode is -1 when the server can't be
 * reached, dataRetCode is the server's own result.
 */
public class RequestSender {
    public static final int CMD_GUID = 2;
    public static final int CMD_SOLUTION = 4058;
    public static final int CMD_ORDER_CHECK = 4064;
    public static final int CMD_PHONE_NUMBER = 4066;
    private static final String GUID_KEY = "shark_guid";
    private final AtomicInteger seq = new AtomicInteger();

    /**
     * The GUID the server gave this device, asked for once and kept in the config preferences.
     */
    public synchronized String getGuid() {
        PreferenceStore prefs = ConfigManager.getInstance().getConfigPrefs();
        String guid = prefs.getString(GUID_KEY, null);
        if (TextUtils.isEmpty(guid)) {
            DeviceQuery query = new DeviceQuery();
            query.model = android.os.Build.MODEL;
            query.imsi = new DefaultSimManager().getIMSI(0, TMDUALSDKContextStub.getApplicaionContext());
            TextResponse resp = new TextResponse();
            // No retries for the GUID request: a single try.
            int[] rc = exchange(CMD_GUID, query, resp, 0, 15000L);
            if (rc[0] != 0 || rc[1] != 0 || TextUtils.isEmpty(resp.text))
                return null;
            guid = resp.text;
            // Kept only when the server gives a non-empty GUID with both result codes 0.
            prefs.putString(GUID_KEY, guid);
        }
        return guid;
    }

    public void send(int cmd, JceStruct request, JceStruct response, int retryTimes, ResponseCallback callback) {
        send(cmd, request, response, retryTimes, callback, 15000L);
    }

    /**
     * Sends on a worker thread; the callback, when given, hears the result there.
     */
    public void send(int cmd, JceStruct request, JceStruct response, int retryTimes, ResponseCallback callback, long timeout) {
        TaskExecutor.getInstance().addTask(new SharkTask(this, cmd, request, response, retryTimes, callback, timeout), "shark" + cmd);
    }

    /**
     * Blocking exchange, tried again on a network failure up to retryTimes more times. Returns
     * {retCode, dataRetCode}; the answer is read into response.
     */
    public int[] exchange(int cmd, JceStruct request, JceStruct response, int retryTimes, long timeout) {
        // Starts as a transport failure so the loop makes at least one post.
        int[] rc = new int[] { -1, 0 };
        // Only transport failures (retCode not 0) are tried again, never a server error code.
        // Example: retryTimes 2 allows up to 3 posts; a negative value allows one.
        for (int i = 0; i <= Math.max(0, retryTimes) && rc[0] != 0; i++) {
            rc = post(cmd, request, response, (int) timeout);
        }
        CoreLogger.debug("RequestSender", "cmd " + cmd + " retCode " + rc[0] + " dataRetCode " + rc[1]);
        return rc;
    }

    final int nextSeq() {
        // Thread-safe and starting at 1, so each task gets a distinct number.
        return seq.incrementAndGet();
    }

    private int[] post(int cmd, JceStruct request, JceStruct response, int timeout) {
        HttpURLConnection conn = null;
        try {
            String address = TMDUALSDKContextStub.getStrFromEnvMap(TMDUALSDKContextStub.TCP_SERVER_ADDRESS);
            conn = (HttpURLConnection) new URL("http://" + address + "/shark?cmd=" + cmd).openConnection();
            // The timeout applies to connecting and to reading separately.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // A null request is sent as an empty body.
            byte[] body = request == null ? new byte[0] : JceCodec.encode(request);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // retCode -2 means an HTTP status other than 200.
            if (conn.getResponseCode() != 200)
                return new int[] { -2, 0 };
            // The server's own result comes in the Shark-Ret header, 0 when absent.
            int dataRetCode = conn.getHeaderFieldInt("Shark-Ret", 0);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0)
                buf.write(chunk, 0, n);
            in.close();
            // An empty body leaves the response untouched but still counts as success. Bytes that
            // fail to decode give -3 with the server's code.
            if (response != null && buf.size() > 0 && JceCodec.decode(buf.toByteArray(), response, false) == null)
                return new int[] { -3, dataRetCode };
            return new int[] { 0, dataRetCode };
        } catch (Throwable t) {
            CoreLogger.log("RequestSender", "cmd " + cmd + " failed: " + t);
            // Any exception (no address, network error, encode failure) gives -1 and is retried by
            // exchange.
            return new int[] { -1, 0 };
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
