package pritalia;

import android.content.Context;
import android.os.Bundle;

/**
 * Runs one cloud-directed action for a SIM slot.
 */
public interface ActionHandler {
    /**
     * simPos is the slot index; data is the solution bundle after BundleAction.prepare.
     */
    ActionResult execute(Context context, int simPos, Bundle data);
}
