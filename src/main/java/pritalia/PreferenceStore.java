/*
 * Key-value preference store with typed getters that take a fallback value and put methods that
 * return a boolean. ConchPullThrottle keeps its last pull times here through getLong and putLong.
 */
package pritalia;

import java.util.Map;

public abstract interface PreferenceStore
{
  public abstract int getInt(String key, int defaultValue);

  /**
   * ConchPullThrottle relies on the default value coming back for a key that was never written,
   * since a default of 0 allows the first pull.
   */
  public abstract long getLong(String key, long defaultValue);

  public abstract String getString(String key);

  public abstract String getString(String key, String defaultValue);

  public abstract void clear();

  public abstract boolean getBoolean(String key, boolean defaultValue);

  public abstract void apply();

  public abstract boolean contains(String key);

  public abstract boolean putInt(String key, int value);

  public abstract boolean putLong(String key, long value);

  public abstract boolean putString(String key, String value);

  public abstract boolean putBoolean(String key, boolean value);

  public abstract boolean isEmpty();

  public abstract Map getAll();
}
