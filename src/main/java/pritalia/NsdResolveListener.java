/*
 * Checks each resolved NSD service. Only one whose host address equals the gateway address and
 * whose name passes matchServiceName triggers message 3 and a GatewaySocketTask.
 */
package pritalia;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

class NsdResolveListener implements NsdManager.ResolveListener {
    final GatewayCheckClient owner;

    NsdResolveListener(GatewayCheckClient client) {
        this.owner = client;
    }

    @Override
    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        try {
            String name;
            // A null serviceInfo is recorded with an empty name.
            if (serviceInfo != null) {
                name = serviceInfo.getServiceName();
            } else {
                name = "";
            }

            ActionDataSaver.getInstance().doSaveStringData(399325, name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceResolved(NsdServiceInfo serviceInfo) {
        try {
            String host = NsdUtils.getGatewayIp(this.owner.context);
            // Resolves for any other host are dropped without a record.
            if (host.equals(serviceInfo.getHost().getHostAddress())) {
                CoreLogger.debug("QQNSD", "gateway:" + host);
                // This one-element array is an out parameter for the parsed name, which
                // GatewaySocketTask reads later.
                ParsedId[] parsedIdList = new ParsedId[1];
                this.owner.discovering = this.owner.matchServiceName(serviceInfo, parsedIdList);
                if (this.owner.discovering) {
                    // Removing a queued message 3 first keeps at most one stop-and-notify pending
                    // when matches repeat.
                    this.owner.handler.removeMessages(3);
                    this.owner.handler.sendEmptyMessage(3);
                    ActionDataSaver.getInstance().doSaveStringData(399324,
                            serviceInfo.getServiceName() + "/" + serviceInfo.getHost().getHostAddress());
                    TaskExecutor.getInstance().addTask(new GatewaySocketTask(this, serviceInfo, parsedIdList), "NsdClientSocket");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
