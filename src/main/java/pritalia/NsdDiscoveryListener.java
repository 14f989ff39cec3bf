/*
 * Receives NsdManager discovery events for a GatewayCheckClient. Every lifecycle and failure
 * callback only logs and sets the client's discovering flag to false. onServiceFound passes each
 * _http._tcp. service to resolveService with the client's resolve listener.
 */
package pritalia;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

class NsdDiscoveryListener implements NsdManager.DiscoveryListener {
    final GatewayCheckClient owner;

    NsdDiscoveryListener(GatewayCheckClient client) {
        this.owner = client;
    }

    @Override
    public void onDiscoveryStarted(String type) {
        try {
            CoreLogger.debug("QQNSD", "onDiscoveryStarted");
            // Set false here too; only a match in NsdResolveListener sets it true.
            this.owner.discovering = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDiscoveryStopped(String type) {
        try {
            CoreLogger.debug("QQNSD", "onDiscoveryStopped");
            this.owner.discovering = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceFound(NsdServiceInfo serviceInfo) {
        CoreLogger.debug("QQNSD", "onServiceFound:" + serviceInfo.toString());

        try {
            // The type is compared with the same string passed to discoverServices, and other
            // types are ignored.
            if (serviceInfo.getServiceType().equals("_http._tcp.")) {
                // Resolution is asynchronous and its outcome arrives on NsdResolveListener. The
                // service name is recorded right after the request is made.
                this.owner.nsdManager.resolveService(serviceInfo, owner.resolveListener);
                ActionDataSaver.getInstance().doSaveStringData(399323, serviceInfo.getServiceName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceLost(NsdServiceInfo serviceInfo) {
        try {
            CoreLogger.debug("QQNSD", "onServiceLost");
            this.owner.discovering = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartDiscoveryFailed(String type, int errorCode) {
        try {
            CoreLogger.debug("QQNSD", "onStartDiscoveryFailed");
            this.owner.discovering = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopDiscoveryFailed(String type, int errorCode) {
        try {
            CoreLogger.debug("QQNSD", "onStopDiscoveryFailed");
            this.owner.discovering = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
