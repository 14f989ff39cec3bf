/*
 * Singleton wrapper over the SharedPreferences file sp_g_c_d. It holds three values: whether roach
 * exists, the patch version, and the version-check flag that cloud command 6138 sets. Every setter
 * writes asynchronously with apply, so a read right after a set in the same process sees the new
 * value, but the disk write may still be pending.
 */
package pritetro;

import android.content.SharedPreferences;

import pelmelix.common.TMDUALSDKContext;

public class SettingsStore {
    private static SettingsStore instance = null;
    public final String versionKey = "p_rv";
    private SharedPreferences preferences = null;

    private SettingsStore() {
        this.preferences = TMDUALSDKContext.getApplicaionContext().getSharedPreferences("sp_g_c_d", 0);
    }

    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    public SharedPreferences.Editor getEditor() {
        return this.preferences.edit();
    }

    public void setRoachExist(Boolean exist) {
        // A null Boolean throws NullPointerException when it is unboxed for putBoolean.
        getEditor().putBoolean("roach_exist", exist).apply();
    }

    public Boolean isRoachExist() {
        return Boolean.valueOf(this.preferences.getBoolean("roach_exist", false));
    }

    public void setPatchVersion(int version) {
        getEditor().putInt("p_rv", version).apply();
    }

    public int getPatchVersion() {
        // Gives 0 when no version has been stored.
        return this.preferences.getInt("p_rv", 0);
    }

    public boolean isVersionCheckOpen() {
        // Gives false until command 6138 stores a value.
        return this.preferences.getBoolean("p_v_c_o", false);
    }

    public void setVersionCheckOpen(boolean open) {
        this.preferences.edit().putBoolean("p_v_c_o", open).apply();
    }
}
