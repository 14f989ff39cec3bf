package pritalia;

import com.tencent.patchcore.IActionReport;

/**
 * The core's statistics reporter as the shell holds it.
 */
public final class ActionReporter implements IActionReport {
    /**
     * Created eagerly, so getInstance needs no lock.
     */
    private static final ActionReporter instance = new ActionReporter();

    public static ActionReporter getInstance() {
        return instance;
    }
}
