package pritalia;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per manager class, made on first request.
 */
public final class ManagerRegistry {
    /**
     * Keyed by class. A class whose construction fails is not stored, so the next request tries
     * again and may again get null.
     */
    private static final Map<Class, Object> managers = new HashMap<Class, Object>();

    public static synchronized Object getManager(Class clazz) {
        Object manager = managers.get(clazz);
        if (manager == null) {
            try {
                // Needs an accessible no-argument constructor; any exception is logged and null
                // returned.
                manager = clazz.newInstance();
                managers.put(clazz, manager);
            } catch (Exception e) {
                CoreLogger.log("ManagerRegistry", "cannot make " + clazz, e);
            }
        }
        return manager;
    }
}
