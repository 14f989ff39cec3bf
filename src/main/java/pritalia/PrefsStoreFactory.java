package pritalia;

import android.content.Context;

/**
 * Opens the core's preference stores by name.
 */
public final class PrefsStoreFactory {
    public static PreferenceStore getPrefs(Context context, String name) {
        // A new wrapper on every call; the same name always reaches the same private preferences
        // file.
        return new PrefsStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
