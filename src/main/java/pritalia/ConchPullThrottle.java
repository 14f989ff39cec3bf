/*
 * Throttles conch pulls per pull type by keeping the time of the last successful pull under key
 * "lpt" plus the type in the "c_c_s" preference store.
 */
package pritalia;

public class ConchPullThrottle
{
  public static boolean shouldPull(int pullType)
  {
    boolean allowed = true;
    try
    {
      long lastPullTime = PackageInfoHelper.getPreferenceStore("c_c_s").getLong("lpt" + pullType, 0L);
      long now = System.currentTimeMillis();
      long interval = ConfigManager.getInstance().getConchPullInterval();
      // With a 60000 ms interval and a last pull 30000 ms ago, 30000 <= 60000, so the pull is
      // refused. A missing key reads as 0, which normally allows the first pull.
      if (now - lastPullTime <= interval)
        allowed = false;
    }
    catch (Throwable t)
    {
      // Any failure reading the store or the config refuses the pull.
      allowed = false;
    }
    return allowed;
  }

  public static void recordPull(int pullType)
  {
    try
    {
      PackageInfoHelper.getPreferenceStore("c_c_s").putLong("lpt" + pullType, System.currentTimeMillis());
    }
    catch (Throwable t)
    {
    }
  }
}
