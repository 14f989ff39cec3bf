/*
 * Scans the local network over DNS-SD for a service whose host address equals
 * NsdUtils.getGatewayIp and whose hex name decrypts to a matching tag. It then reports the match
 * and sends the text from NsdUtils.buildHostInfo to that host over TCP. The public calls init,
 * discoverServices and stopDiscovery only post messages 0, 1 and 2 to NsdClientHandler, which runs
 * the Internal methods on the HandlerThreadHolder looper. Message 0 must be handled first, because
 * it creates nsdManager and both listeners. NsdDiscoveryListener passes each found service to
 * NsdResolveListener, which calls matchServiceName and, on a match, posts message 3 and queues
 * GatewaySocketTask to run sendNameMessage.
 */
package pritalia;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Message;

import dualsim.common.KingCardNsdClientCallback;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Arrays;

@TargetApi(19)
public class GatewayCheckClient {

    Context context;
    NsdManager nsdManager;
    Handler handler;
    NsdManager.ResolveListener resolveListener;
    KingCardNsdClientCallback callback;
    private NsdManager.DiscoveryListener discoveryListener;
    /**
     * Set from matchServiceName's result on resolve. The discovery callbacks and
     * stopDiscoveryInternal reset it to false.
     */
    boolean discovering = false;

    public GatewayCheckClient(Context ctx) {
        this.context = ctx;
        try {
            // If building the handler fails, handler stays null. init, discoverServices and
            // stopDiscovery then throw inside their own try and do nothing.
            this.handler = new NsdClientHandler(this, HandlerThreadHolder.getLooper());
        } catch (Throwable ignored) {
        }
    }

    /*
    *  发哥名字消息给Server
    *  */
    void sendNameMessage(NsdServiceInfo serviceInfo, ParsedId nameInfo) {
        Socket socket = null;
        BufferedWriter output = null;
        try {
            // The port is fixed here instead of being taken from serviceInfo.
            int port = 21758;
            String message = NsdUtils.buildHostInfo(this.context, nameInfo);
            CoreLogger.debug("QQNSD", "Try port:" + port);
            // This is a blocking connect, and GatewaySocketTask calls it from a TaskExecutor
            // thread.
            socket = new Socket(serviceInfo.getHost().getHostAddress(), port);
            output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            output.write(message);
            output.flush();
            CoreLogger.debug("QQNSD", "Select port:" + port);
            CoreLogger.debug("QQNSD", "Client send msg:" + message);
            ActionDataSaver.getInstance().doSaveStringData(399328, message);
        } catch (Throwable ignored) {
            // The socket is still null when buildHostInfo or the connect failed. Only those cases
            // record an action, and failures after connecting record nothing.
            if (socket == null) {
                ActionDataSaver.getInstance().doSaveActionData(399330, 0);
            }
        } finally {
            // The writer is closed before the socket, each in its own try, so a failing close does
            // not skip the other one.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 检查服务名解密后的内容是否是我们要找的服务
     *
     * @param info    : 扫描到的NSD服务
     * @param results : 输出解析出的名字信息
     * @return 是否是有效的Name
     */
    boolean matchServiceName(NsdServiceInfo info, ParsedId[] results) {
        try {
            String name = info.getServiceName();
            // If getServiceName returns null this line throws, and the catch returns false.
            if (!name.isEmpty()) {
                CoreLogger.debug("QQNSD", "Server name:" + name);
                // The name is read as hex text that TccCodec decodes and decrypts. A null result
                // falls through to return false.
                byte[] encryptRaw = TccCodec.decryptFromString(name);
                if (encryptRaw != null) {
                    String nameText = new String(encryptRaw);
                    ParsedId pid = NsdUtils.parseLeadingDigits(nameText);
                    // Written before the null test, so a failed parse leaves null in results[0].
                    results[0] = pid;
                    if (pid == null) {
                        return false;
                    }

                    CoreLogger.debug("QQNSD", "NsdNameInfo:" + pid.toString());
                    // This ssid value accepts the service without comparing the Wi-Fi name.
                    if ("NAME_NOT_DEFINE".equals(pid.ssid)) {
                        CoreLogger.info("QQNSD", "Real name:" + nameText);
                        return true;
                    }

                    String ssid = NsdUtils.getWifiSsid(this.context);
                    // The compared length is 24 minus the channel length minus one. A channel "ab"
                    // leaves 21, so a 30-byte SSID is cut to its first 21 bytes before the
                    // byte-wise compare with pid.ssid.
                    int advLen = 24 - pid.channel.length() - 1;
                    byte[] ssidBytes = ssid.getBytes();
                    if (ssidBytes.length > advLen) {
                        ssidBytes = Arrays.copyOfRange(ssidBytes, 0, advLen);
                    }

                    CoreLogger.debug("QQNSD", "Desired name:" + new String(ssidBytes));
                    if (Arrays.equals(ssidBytes, pid.ssid.getBytes())) {
                        CoreLogger.debug("QQNSD", "Desired nsd service found");
                        return true;
                    }
                }
            }

            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    private void createResolveListener() {
        // The listeners keep this client so they can reach nsdManager, handler and
        // matchServiceName.
        this.resolveListener = new NsdResolveListener(this);
    }

    private void createDiscoveryListener() {
        this.discoveryListener = new NsdDiscoveryListener(this);
    }

    /**
     * 提交到HandlerThread，初始化NSD环境
     */
    public void init() {
        try {
            CoreLogger.debug("QQNSD", "init");
            // Removing a pending message 0 first keeps at most one init queued. The other two
            // posts do the same for their own codes.
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessage(0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交到HandlerThread，开始扫描NSD服务
     */
    public void discoverServices(KingCardNsdClientCallback callback) {
        try {
            CoreLogger.debug("QQNSD", "discoverServices");
            this.handler.removeMessages(1);
            Message msg = Message.obtain();
            msg.what = 1;
            // The callback travels in msg.obj and is stored on this client by the handler thread,
            // not here.
            msg.obj = callback;

            this.handler.sendMessage(msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止扫描NSD服务
     */
    public void stopDiscovery() {
        try {
            CoreLogger.debug("QQNSD", "stopServiceDiscovery");
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessage(2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化NSD环境
     */
    public void initInternal() {
        CoreLogger.debug("QQNSD", "initInternal");
        try {
            // Runs on the handler thread for message 0. Discovery posted before this leaves
            // nsdManager null, and the resulting exception is caught in discoverServicesInternal.
            this.nsdManager = (NsdManager) this.context.getSystemService(Context.NSD_SERVICE);
            createDiscoveryListener();
            createResolveListener();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起NSD服务扫描
     */
    public void discoverServicesInternal() {
        CoreLogger.debug("QQNSD", "discoverServicesInternal");
        try {
            // Results arrive on discoveryListener, and the action is recorded only if this call
            // returns normally.
            nsdManager.discoverServices("_http._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
            ActionDataSaver.getInstance().doSaveActionData(399322, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止扫描NSD服务
     */
    public void stopDiscoveryInternal() {
        CoreLogger.debug("QQNSD", "stopServiceDiscoveryInternal");
        try {
            this.nsdManager.stopServiceDiscovery(this.discoveryListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Cleared even when stopServiceDiscovery throws, because it comes after the try.
        discovering = false;
    }
}
