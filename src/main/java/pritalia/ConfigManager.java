/*
 * Gives typed get and set access to one preference store named ConfigInfo, through a process-wide
 * singleton. Each accessor calls getConfigPrefs, which opens the store with PrefsStoreFactory and
 * the application context, so this object holds no values of its own. Getters pass a default that
 * is returned when the key is absent, and several of those defaults are -1 or null. resetCache
 * writes a group of phone-number and result fetch values back to such defaults in one sequence of
 * puts.
 */
package pritalia;

import android.content.Context;

import pelmelix.common.TMDUALSDKContextStub;

public class ConfigManager
{
  /**
   * Created lazily by getInstance, and nothing else here assigns it.
   */
  private static ConfigManager instance;
  private final String configName = "ConfigInfo";
  private final String checkImsiKey = "check_imsi";
  private final String rqdKey = "rqd";
  private final String firstRunTimeKey = "first_run_time";
  private final String appCodeVersionKey = "app_code_version";
  private final String appCodeOldVersionKey = "app_code_old_version";
  private final String scAcKey = "sc_ac";
  private final String reportUsageInfoTimeKey = "report_usage_info_time";

  /**
   * Keeps no state: every access later opens the store from TMDUALSDKContextStub's application
   * context, so the argument plays no part.
   */
  private ConfigManager(Context context)
  {
  }

  public static ConfigManager getInstance()
  {
    // The first null test skips the lock once the instance exists. The second test, inside the
    // lock, stops two threads that both saw null from each building an instance.
    if (instance == null)
      synchronized (ConfigManager.class)
      {
        if (instance == null)
          instance = new ConfigManager(TMDUALSDKContextStub.getApplicaionContext());
      }
    return instance;
  }

  public int getKcCtrCodeCache()
  {
    return getConfigPrefs().getInt("KC_CTR_CODE_CACHE", 0);
  }

  public String getKcCtrResultSetting()
  {
    return getConfigPrefs().getString("KC_CTR_RESULT_SETTING", null);
  }

  public long getKcCtrLastFetchTime()
  {
    return getConfigPrefs().getLong("KC_CTR_LAST_FETCH_TIME", 0L);
  }

  public int getLastSimCardReceived()
  {
    return getConfigPrefs().getInt("LAST_SIM_CARD_RECEIVED", -1);
  }

  public boolean isClearCtr()
  {
    // Both clear flags default to true until setClearCtr or setClearCtrN stores false.
    return getConfigPrefs().getBoolean("IS_CLEAR_CTR", true);
  }

  public boolean isClearCtrN()
  {
    return getConfigPrefs().getBoolean("IS_CLEAR_CTR_N", true);
  }

  public String getKcCtrLastPhoneNumber()
  {
    return getConfigPrefs().getString("KC_CTR_LAST_PHONE_NUMBER", null);
  }

  public boolean isKcCtrOpen()
  {
    return getConfigPrefs().getBoolean("KC_CTR_OPEN", true);
  }

  public long getPnFetchSucNotAdapterInterval()
  {
    // The local interval defaults to 1800, while the matching CLOUD key below defaults to -1.
    return getConfigPrefs().getLong("PN_CTR_FETCH_SUC_NOT_ADAPTER_INTERVAL", 1800L);
  }

  /**
   * The cloud variants of the intervals default to -1, so reading -1 means nothing was stored,
   * unless -1 itself was written.
   */
  public long getPnFetchSucNotAdapterIntervalCloud()
  {
    return getConfigPrefs().getLong("PN_CTR_FETCH_SUC_NOT_ADAPTER_INTERVAL_CLOUD", -1L);
  }

  public long getPnTotalIntervalCloud()
  {
    return getConfigPrefs().getLong("PN_CTR_TOTAL_INTERVAL_CLOUD", -1L);
  }

  public int getPnSs()
  {
    // Defaults to 1 when absent.
    return getConfigPrefs().getInt("pn_ss", 1);
  }

  public long getCtrLastTime()
  {
    // Any exception from the store is swallowed and 0 is returned, the same result as an absent
    // key.
    try
    {
      return getConfigPrefs().getLong("ctr_l_t", 0L);
    }
    catch (Exception ignored)
    {
    }
    return 0L;
  }

  public int getKcCtrResultProductCache()
  {
    return getConfigPrefs().getInt("KC_CTR_RESULT_PRODUCT_CACHE", 0);
  }

  public long getLastPct()
  {
    return getConfigPrefs().getLong("l_pct", 0L);
  }

  public String getLastEs()
  {
    // Uses the one-argument getString, so the default for a missing key comes from
    // PreferenceStore, not from this class.
    return getConfigPrefs().getString("l_es");
  }

  public int getOrderCheckRetryTimes()
  {
    // Order-check retries default to 3, while the phone-number retry count below defaults to 0.
    return getConfigPrefs().getInt("oc_rt", 3);
  }

  public int getPhoneNumberRetryTimes()
  {
    return getConfigPrefs().getInt("np_r_t", 0);
  }

  public void resetCache()
  {
    // Each value goes back to its getter's default: PN time 0, PN result -1, number null, KC time
    // 0, KC result -1, phone null. The exception is the code cache, which gets -1 although
    // getKcCtrCodeCache returns 0 for a never-written key.
    setPnLastFetchTime(0L);
    setPnLastFetchResult(-1);
    setNumberCache(null);
    setKcLastFetchTime(0L);
    setKcCtrResultCache(-1);
    setKcLastPhoneNumber(null);
    setKcCtrCodeCache(-1);
  }

  public long getGcFetchInterval()
  {
    return getConfigPrefs().getLong("g_c_f_i", 21600000L);
  }

  public boolean isWifiUploadSuccess()
  {
    // Defaults to true, so a fresh store reports success until setWifiUploadSuccess stores false.
    return getConfigPrefs().getBoolean("w_u_s_u_l", true);
  }

  /**
   * Opens any named store, but its only caller here is getConfigPrefs, which always passes
   * ConfigInfo.
   */
  public PreferenceStore openPrefs(String name)
  {
    return PrefsStoreFactory.getPrefs(TMDUALSDKContextStub.getApplicaionContext(), name);
  }

  public void setAe(int value)
  {
    getConfigPrefs().putInt("ae", value);
  }

  public void setAd(long value)
  {
    getConfigPrefs().putLong("ad", value);
  }

  public void setCloudPhoneNumberCacheOpen(boolean value)
  {
    getConfigPrefs().putBoolean("CLOUD_PHONE_NUMBER_CACHE_OPEN", value);
  }

  public PreferenceStore getConfigPrefs()
  {
    // Every accessor in this class goes through here, so each get or put opens the store again
    // instead of keeping a handle.
    return openPrefs("ConfigInfo");
  }

  public void setSrG(int value)
  {
    getConfigPrefs().putInt("sr_g", value);
  }

  public void setSl(long value)
  {
    getConfigPrefs().putLong("sl", value);
  }

  public void setPhoneFilterIps(String value)
  {
    getConfigPrefs().putString("NET_GET_PHONE_FILTER_IPS", value);
  }

  public void setClearCtr(boolean value)
  {
    getConfigPrefs().putBoolean("IS_CLEAR_CTR", value);
  }

  public long getScAc()
  {
    return getConfigPrefs().getLong("sc_ac", 0L);
  }

  public void setPnLastFetchResult(int value)
  {
    // The key is spelled PN_LAST_FATCH_RESULT, and getPnLastFetchResult reads the same spelling,
    // so changing one without the other loses the stored value.
    getConfigPrefs().putInt("PN_LAST_FATCH_RESULT", value);
  }

  public void setNpLastRetryTime(long value)
  {
    // Pairs with getNpLastRetryTime under r_nplrt. setKcLastRetryTime uses r_kclrt in the same
    // way.
    getConfigPrefs().putLong("r_nplrt", value);
  }

  public void setLastImsi(String value)
  {
    getConfigPrefs().putString("NET_GET_LAST_IMSI", value);
  }

  public void setClearCtrN(boolean value)
  {
    getConfigPrefs().putBoolean("IS_CLEAR_CTR_N", value);
  }

  public int getAe()
  {
    // Defaults to -1 when absent, whereas getAd defaults to 0.
    return getConfigPrefs().getInt("ae", -1);
  }

  public void setKcCtrResultCache(int value)
  {
    getConfigPrefs().putInt("KC_CTR_RESULT_CACHE", value);
  }

  public void setKcLastRetryTime(long value)
  {
    getConfigPrefs().putLong("r_kclrt", value);
  }

  public void setNumberCache(String value)
  {
    getConfigPrefs().putString("NET_GET_NUMBER_CACHE", value);
  }

  public void setKcCtrOpen(boolean value)
  {
    getConfigPrefs().putBoolean("KC_CTR_OPEN", value);
  }

  public long getAd()
  {
    return getConfigPrefs().getLong("ad", 0L);
  }

  public void setKcCtrCodeCache(int value)
  {
    getConfigPrefs().putInt("KC_CTR_CODE_CACHE", value);
  }

  public void setPnLastFetchTime(long value)
  {
    getConfigPrefs().putLong("PN_LAST_FETCH_TIME", value);
  }

  public void setCloudOrderCheckOrder(String value)
  {
    getConfigPrefs().putString("CLOUD_ORDER_CHECK_ORDER", value);
  }

  public void setWifiUploadSuccess(boolean value)
  {
    getConfigPrefs().putBoolean("w_u_s_u_l", value);
  }

  public long getSl()
  {
    return getConfigPrefs().getLong("sl", 0L);
  }

  public void setLastSimCardReceived(int value)
  {
    getConfigPrefs().putInt("LAST_SIM_CARD_RECEIVED", value);
  }

  public void setNplr(String value)
  {
    getConfigPrefs().putString("r_nplr", value);
  }

  public void setPnFetchSucInterval(long value)
  {
    getConfigPrefs().putLong("PN_CTR_FETCH_SUC_INTERVAL", value);
  }

  public int getSrG()
  {
    // Defaults to 3 when absent.
    return getConfigPrefs().getInt("sr_g", 3);
  }

  public void setPnSs(int value)
  {
    getConfigPrefs().putInt("pn_ss", value);
  }

  public void setKclr(String value)
  {
    getConfigPrefs().putString("r_kclr", value);
  }

  public void setPnFetchFailInterval(long value)
  {
    getConfigPrefs().putLong("PN_CTR_FETCH_FAIL_INTERVAL", value);
  }

  public String getPhoneFilterIps()
  {
    return getConfigPrefs().getString("NET_GET_PHONE_FILTER_IPS");
  }

  public void setKcCtrResultProductCache(int value)
  {
    getConfigPrefs().putInt("KC_CTR_RESULT_PRODUCT_CACHE", value);
  }

  public void setPnFetchSucIntervalCloud(long value)
  {
    getConfigPrefs().putLong("PN_CTR_FETCH_SUC_INTERVAL_CLOUD", value);
  }

  public void setPnFailResultSetCloud(String value)
  {
    getConfigPrefs().putString("PN_CTR_FAIL_RESULT_SET_CLOUD", value);
  }

  public String getLastImsi()
  {
    return getConfigPrefs().getString("NET_GET_LAST_IMSI", null);
  }

  public void setOrderCheckRetryTimes(int value)
  {
    getConfigPrefs().putInt("oc_rt", value);
  }

  public void setPnFetchFailIntervalCloud(long value)
  {
    getConfigPrefs().putLong("PN_CTR_FETCH_FAIL_INTERVAL_CLOUD", value);
  }

  public void setKcCtrResultSetting(String value)
  {
    getConfigPrefs().putString("KC_CTR_RESULT_SETTING", value);
  }

  public String getNumberCache()
  {
    return getConfigPrefs().getString("NET_GET_NUMBER_CACHE", null);
  }

  public void setPhoneNumberRetryTimes(int value)
  {
    getConfigPrefs().putInt("np_r_t", value);
  }

  public void setKcFetchInterval(long value)
  {
    getConfigPrefs().putLong("KC_CTR_FETCH_INTERVAL", value);
  }

  public void setKcLastPhoneNumber(String value)
  {
    getConfigPrefs().putString("KC_CTR_LAST_PHONE_NUMBER", value);
  }

  public void setKcFetchIntervalCloud(long value)
  {
    getConfigPrefs().putLong("KC_CTR_FETCH_INTERVAL_CLOUD", value);
  }

  public void setLastEs(String value)
  {
    getConfigPrefs().putString("l_es", value);
  }

  public boolean isCloudPhoneNumberCacheOpen()
  {
    return getConfigPrefs().getBoolean("CLOUD_PHONE_NUMBER_CACHE_OPEN", true);
  }

  public String getCloudOrderCheckOrder()
  {
    return getConfigPrefs().getString("CLOUD_ORDER_CHECK_ORDER", null);
  }

  public void setKcLastFetchTime(long value)
  {
    getConfigPrefs().putLong("KC_CTR_LAST_FETCH_TIME", value);
  }

  public String getNplr()
  {
    // r_nplr and r_kclr default to null. Their retry times under r_nplrt and r_kclrt default to 0,
    // and each is written by a separate setter.
    return getConfigPrefs().getString("r_nplr", null);
  }

  public void setPnFetchSucNotAdapterInterval(long value)
  {
    getConfigPrefs().putLong("PN_CTR_FETCH_SUC_NOT_ADAPTER_INTERVAL", value);
  }

  public String getKclr()
  {
    return getConfigPrefs().getString("r_kclr", null);
  }

  public void setPnFetchSucNotAdapterIntervalCloud(long value)
  {
    getConfigPrefs().putLong("PN_CTR_FETCH_SUC_NOT_ADAPTER_INTERVAL_CLOUD", value);
  }

  public long getNpLastRetryTime()
  {
    return getConfigPrefs().getLong("r_nplrt", 0L);
  }

  public void setPnTotalIntervalCloud(long value)
  {
    getConfigPrefs().putLong("PN_CTR_TOTAL_INTERVAL_CLOUD", value);
  }

  public long getKcLastRetryTime()
  {
    return getConfigPrefs().getLong("r_kclrt", 0L);
  }

  public void setCtrLastTime(long value)
  {
    try
    {
      // Any exception from the write is swallowed, so the caller gets no signal that the put
      // failed.
      getConfigPrefs().putLong("ctr_l_t", value);
      return;
    }
    catch (Exception ignored)
    {
    }
  }

  public long getPnLastFetchTime()
  {
    return getConfigPrefs().getLong("PN_LAST_FETCH_TIME", 0L);
  }

  public void setLastPct(long value)
  {
    getConfigPrefs().putLong("l_pct", value);
  }

  public int getPnLastFetchResult()
  {
    return getConfigPrefs().getInt("PN_LAST_FATCH_RESULT", -1);
  }

  public void setGcFetchInterval(long value)
  {
    getConfigPrefs().putLong("g_c_f_i", value);
  }

  public long getPnFetchSucInterval()
  {
    // The success and failure intervals default to 7200 and 1800. The KC fetch interval further
    // down defaults to 3600.
    return getConfigPrefs().getLong("PN_CTR_FETCH_SUC_INTERVAL", 7200L);
  }

  public long getPnFetchFailInterval()
  {
    return getConfigPrefs().getLong("PN_CTR_FETCH_FAIL_INTERVAL", 1800L);
  }

  public long getPnFetchSucIntervalCloud()
  {
    return getConfigPrefs().getLong("PN_CTR_FETCH_SUC_INTERVAL_CLOUD", -1L);
  }

  public long getPnFetchFailIntervalCloud()
  {
    return getConfigPrefs().getLong("PN_CTR_FETCH_FAIL_INTERVAL_CLOUD", -1L);
  }

  public String getPnFailResultSetCloud()
  {
    return getConfigPrefs().getString("PN_CTR_FAIL_RESULT_SET_CLOUD", null);
  }

  public long getKcFetchInterval()
  {
    return getConfigPrefs().getLong("KC_CTR_FETCH_INTERVAL", 3600L);
  }

  public long getKcFetchIntervalCloud()
  {
    return getConfigPrefs().getLong("KC_CTR_FETCH_INTERVAL_CLOUD", -1L);
  }

  public int getKcCtrResultCache()
  {
    return getConfigPrefs().getInt("KC_CTR_RESULT_CACHE", -1);
  }

  /**
   * Sign and time of the last King Card answer, for the activity page.
   */
  public String getSign()
  {
    // Returns null until setSign has stored a value.
    return getConfigPrefs().getString("kc_sign", null);
  }

  public void setSign(String value)
  {
    getConfigPrefs().putString("kc_sign", value);
  }

  public long getSignTimestamp()
  {
    // Returns 0 when no timestamp is stored.
    return getConfigPrefs().getLong("kc_sign_t", 0L);
  }

  public void setSignTimestamp(long value)
  {
    getConfigPrefs().putLong("kc_sign_t", value);
  }

  /**
   * Milliseconds between two conch pulls of one type.
   */
  public long getConchPullInterval()
  {
    // The default of 600000 milliseconds is ten minutes.
    return getConfigPrefs().getLong("c_p_i", 600000L);
  }
}
