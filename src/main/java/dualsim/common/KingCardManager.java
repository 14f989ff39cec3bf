package dualsim.common;

import pritetro.PatchManager;

/**
 * Entry of the King Card API: the manager of the core loaded by PatchManager (null until
 * TMDUALSDKContext.init has run).
 */
public class KingCardManager {
    public static IKingCardInterface getInstance() {
        // Not cached: each call asks PatchManager again, so a null before init becomes the manager
        // after it.
        return PatchManager.getInstance().getKingCardManager();
    }
}
