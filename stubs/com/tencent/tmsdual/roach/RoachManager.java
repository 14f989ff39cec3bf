// Stand-in for Tencent's "roach" module of the dual-SIM SDK (not shipped here): cloud command 542
// is logged and not handled.
package com.tencent.tmsdual.roach;

import java.util.ArrayList;

public class RoachManager {
    private static final RoachManager INSTANCE = new RoachManager();

    public static RoachManager getInstance() {
        return INSTANCE;
    }

    public boolean onCloudReceive(int cmdId, long time, ArrayList args) {
        RoachLog.debug("roach not present, cloud cmd " + cmdId + " not handled, args " + args);
        return false;
    }
}
