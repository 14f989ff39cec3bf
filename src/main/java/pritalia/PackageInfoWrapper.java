package pritalia;

import android.content.pm.PackageInfo;

/**
 * The fields of a PackageInfo the core reads.
 */
public final class PackageInfoWrapper {
    private final PackageInfo info;

    PackageInfoWrapper(PackageInfo info) {
        this.info = info;
    }

    public String getVersionName() {
        // PackageInfo.versionName is null when the package declares none.
        return info.versionName;
    }
}
