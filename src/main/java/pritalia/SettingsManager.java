package pritalia;

/**
 * The core's switches: NSD server and client, the King Card H5 channel, and the automatic clearing
 * of the King Card cache when the network changes.
 */
public final class SettingsManager {
    private static SettingsManager instance;

    public static synchronized SettingsManager getInstance() {
        if (instance == null)
            instance = new SettingsManager();
        return instance;
    }

    public PreferenceStore getPreferences() {
        // Opened again on every call rather than held.
        return ConfigManager.getInstance().openPrefs("dual_settings");
    }

    public boolean isNsdServerEnabled() {
        // Both NSD switches are on unless set otherwise.
        return getPreferences().getBoolean("nsd_s_o", true);
    }

    public boolean isNsdClientEnabled() {
        return getPreferences().getBoolean("nsd_c_o", true);
    }

    public String getKingCardChannel() {
        return getPreferences().getString("kc_channel", null);
    }

    /** Seconds that must pass between two network-change clearings. */
    public void setClearNetworkChangeInterval(long seconds) {
        getPreferences().putLong("c_n_c_i", seconds);
    }

    public long getClearNetworkChangeInterval() {
        // The default is 600 s, ten minutes.
        return getPreferences().getLong("c_n_c_i", 600L);
    }

    /**
     * Switches the clearing on a network change; fromApp tells the app's config from the cloud's
     * (both are kept alike).
     */
    public void setAutoClearCacheEnabled(boolean enabled, boolean fromApp) {
        // The same key is written whichever side calls.
        getPreferences().putBoolean("a_c_c", enabled);
    }

    public boolean isAutoClearCacheEnabled() {
        // On by default.
        return getPreferences().getBoolean("a_c_c", true);
    }
}
