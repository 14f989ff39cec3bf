package pritalia;

import com.tencent.patchcore.ICloudOuterCallback;

import java.util.Arrays;
import java.util.List;

import pelmelix.common.TMSCoreContext;

/**
 * Hands the shell's cloud commands (6081 patch, 542 roach, 6138 version check) to
 * TMSCoreContext's cloud callback and reports each result to the server.
 */
public class CloudConchReceiver extends ConchReceiver {
    static final List<Integer> SHELL_CMDS = Arrays.asList(6081, 542, 6138);
    private static ConchManager conchManager;
    private final ConchManager owner;

    CloudConchReceiver(ConchManager owner) {
        this.owner = owner;
    }

    /**
     * The core's one ConchManager, made with this receiver on first use.
     */
    public static synchronized ConchManager getConchManager() {
        // The null check runs under the class lock, so only one manager and one registration are
        // ever made.
        if (conchManager == null) {
            conchManager = new ConchManager();
            conchManager.registerHandlers(SHELL_CMDS, new CloudConchReceiver(conchManager));
        }
        return conchManager;
    }

    @Override
    public void onReceive(ConchParcel parcel) {
        // Stays false on a missing callback, a null conch or a throw, and the report then says
        // failed.
        boolean handled = false;
        try {
            ICloudOuterCallback callback = TMSCoreContext.getCloudOuterCallback();
            if (callback != null && parcel.conch != null)
                handled = callback.onCloudReceive(parcel.conch.cmdId, parcel.conch.expireTime, parcel.conch.params);
        } catch (Throwable t) {
            CoreLogger.log("ConchService", "cloud command failed", t);
        }
        // The log shows -1 for a null conch, while the report below sends command id 0.
        CoreLogger.info("ConchService", "cmd " + (parcel.conch == null ? -1 : parcel.conch.cmdId) + " handled:" + handled);
        // Reported in every case, a failed or unhandled command included.
        owner.reportConch(parcel.uin, parcel.seqNo, handled ? 0 : -1, parcel.conch == null ? 0 : parcel.conch.cmdId, 1, handled ? 1 : 0);
    }
}
