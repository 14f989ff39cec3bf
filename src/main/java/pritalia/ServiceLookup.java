package pritalia;

import android.os.IBinder;

/**
 * A system service's binder by name, through the hidden android.os.ServiceManager.
 */
public final class ServiceLookup {
    public static IBinder getService(String name) throws Exception {
        // Reflection errors reach the caller as exceptions.
        return (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, name);
    }
}
