/*
 * Runnable that hands a resolved service and the ParsedId filled by matchServiceName to the
 * client's sendNameMessage, so the socket work runs on a TaskExecutor thread.
 */
package pritalia;

import android.net.nsd.NsdServiceInfo;

class GatewaySocketTask implements Runnable {
    final NsdServiceInfo serviceInfo;
    final NsdResolveListener owner;
    final ParsedId[] gateways;

    GatewaySocketTask(NsdResolveListener parent, NsdServiceInfo serviceInfo, ParsedId[] gateways) {
        this.owner = parent;
        this.serviceInfo = serviceInfo;
        this.gateways = gateways;
    }

    public void run() {
        try {
            owner.owner.sendNameMessage(this.serviceInfo, this.gateways[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
