package pritalia;

import com.tencent.patchcore.IActionStatsManager;

/**
 * Records statistics events by id in the "action_data" preferences: the last value of each id and
 * how often it came.
 */
public final class ActionDataSaver implements IActionStatsManager {
    private static ActionDataSaver instance;

    public static synchronized ActionDataSaver getInstance() {
        if (instance == null)
            instance = new ActionDataSaver();
        return instance;
    }

    @Override
    public void doSaveActionData(int actionId, int value) {
        // Ints are stored as decimal text under the same keys as string values.
        doSaveStringData(actionId, String.valueOf(value));
    }

    @Override
    public synchronized void doSaveStringData(int actionId, String value) {
        try {
            PreferenceStore prefs = ConfigManager.getInstance().openPrefs("action_data");
            prefs.putString("v" + actionId, value);
            // Count starts at 0; e.g. the third save of id 12 leaves n12 = 3 and v12 the last
            // value.
            prefs.putInt("n" + actionId, prefs.getInt("n" + actionId, 0) + 1);
            CoreLogger.debug("ActionDataSaver", actionId + "=" + value);
        } catch (Throwable t) {
            CoreLogger.log("ActionDataSaver", "save failed", t);
        }
    }
}
