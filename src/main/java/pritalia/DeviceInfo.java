package pritalia;

import android.content.Context;
import android.os.Build;

/**
 * The platform of this device, for the host information sent to a hotspot gateway.
 */
public final class DeviceInfo {
    public static String describe(Context context) {
        // Built only from Build fields, in the form "Android <release> API <level>".
        return "Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT;
    }
}
