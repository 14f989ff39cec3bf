package pritalia;

import android.os.Build;

/**
 * The platform level; the reflective telephony work needs API 14 or later.
 */
public final class RuntimeEnv {
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isUnsupported() {
        // Levels below API 14 are reported as unsupported.
        return getSdkInt() < 14;
    }
}
