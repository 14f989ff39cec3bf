package pritetro;

import java.lang.reflect.Field;

import pelmelix.common.KingCardManagerCore;

/**
 * Robolectric makes a new Application for each test but keeps static state for the whole JVM. end() drops the
 * dual-SIM SDK's once-per-process state, as the end of the app's process would, so that the next Application's
 * start (KSBiApplication.onCreate) starts the SDK anew on its own context. Call it in @BeforeClass and @After.
 */
public final class SdkProcess {
    public static void end() throws Exception {
        clear(PatchManager.class, "instance");
        clear(PatchManager.class, "initialized");
        clear(SettingsStore.class, "instance");
        clear(KingCardManagerCore.class, "instance");
        DataManager.instance = null;
    }

    /**
     * A field that has been renamed makes getDeclaredField throw NoSuchFieldException, which fails
     * the test setup.
     */
    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // A primitive boolean field cannot take null, because Field.set would throw
        // IllegalArgumentException, so it is reset to false.
        f.set(null, f.getType() == boolean.class ? (Object) false : null);
    }
}
