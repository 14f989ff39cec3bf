package dualsim.common;

import android.net.nsd.NsdServiceInfo;

/**
 * Events of the hotspot King Card NSD server; subclasses override what they need.
 */
public abstract class KingCardNsdServerCallback {
    /**
     * Every body here is empty, so an event a subclass does not override is dropped.
     */
    public void onStatusChanged(boolean isKingCard) {
    }

    public void registerFinished(NsdServiceInfo serviceInfo, int result) {
    }

    public void unregisterFinished(NsdServiceInfo serviceInfo, int result) {
    }
}
