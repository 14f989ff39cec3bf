package pritalia;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A cloud-directed action with the bundle keys it reads and their types.
 */
public abstract class BundleAction {
    static final int TYPE_BOOLEAN_ARRAY = 2102276;
    static final int TYPE_STRING = 2102277;
    static final int TYPE_STRING_ARRAY = 2102278;
    final String[] keys;
    final int[] keyTypes;

    public BundleAction(int actionId, String[] keys, int[] keyTypes) {
        this.keys = keys;
        this.keyTypes = keyTypes;
    }

    /**
     * A copy of the solution bundle with this action's keys in their types; the cloud sends an
     * array as comma-separated text ("1"/"true" for a true boolean).
     */
    public Bundle prepare(Bundle data) {
        // Copy first, so keys left as text, or of another type, pass through unchanged.
        Bundle out = new Bundle(data);
        for (int i = 0; keys != null && i < keys.length; i++) {
            String text = data.getString(keys[i]);
            // A key that is absent, or not held as a String, stays as it is.
            if (text == null || keyTypes[i] == TYPE_STRING)
                continue;
            // Empty text gives an empty array, not one empty part; limit -1 keeps trailing
            // empties, e.g. "a,," gives three parts.
            String[] parts = TextUtils.isEmpty(text) ? new String[0] : text.split(",", -1);
            if (keyTypes[i] == TYPE_STRING_ARRAY) {
                out.putStringArray(keys[i], parts);
            } else if (keyTypes[i] == TYPE_BOOLEAN_ARRAY) {
                boolean[] flags = new boolean[parts.length];
                for (int j = 0; j < parts.length; j++)
                    flags[j] = "1".equals(parts[j].trim()) || "true".equalsIgnoreCase(parts[j].trim());
                out.putBooleanArray(keys[i], flags);
            }
        }
        return out;
    }
}
