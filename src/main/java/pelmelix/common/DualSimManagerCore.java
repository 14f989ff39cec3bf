/*
 * Answers dual-SIM queries (active data slot, available slot list, IMSI, telephony binder, dual or
 * single support) through one lazily created instance. Each of these queries first asks
 * CloudDataManager for a Bundle under a numeric adapter id. When a Bundle comes back, the shared
 * CloudDataParser reads the answer from it; when the lookup gives null, the query goes to a
 * DefaultSimManager created on first use. Each query catches every Throwable and returns a neutral
 * value instead: -1, null or false. Solution fetching goes through SolutionFetcher, and result
 * reporting goes through SolutionResultReporter.
 */
package pelmelix.common;

import android.content.Context;
import android.os.Bundle;

import com.android.internal.telephony.ITelephony;

import dualsim.common.ISimInterface;

import java.util.ArrayList;

import pritalia.CloudDataManager;
import pritalia.CloudDataParser;
import pritalia.DefaultSimManager;
import pritalia.CoreLogger;
import pritalia.SolutionFetcher;
import pritalia.SolutionResultReporter;

public class DualSimManagerCore
  implements ISimInterface
{
  public static final boolean IS_TEST_MODE = true;
  public static final String TAG = "DualSimManager";
  /**
   * Volatile so that the double-checked locking in getSinglgInstance never hands another thread a
   * reference before the constructor has finished.
   */
  private static volatile ISimInterface singleInstance = null;
  /**
   * Created by getFallbackSim the first time a cloud lookup returns null, then reused by every
   * later query.
   */
  private ISimInterface fallbackSim = null;
  /**
   * Stays null if CloudDataParser.getInstance throws during construction; any parse call then
   * throws, and the query's catch returns its default.
   */
  private CloudDataParser cloudParser = null;

  private DualSimManagerCore()
  {
    // Failures are swallowed so that creating the singleton itself never throws.
    try
    {
      this.cloudParser = CloudDataParser.getInstance();
      CoreLogger.info("DualSimManager", "create DualSimManager::constructor");
    }
    catch (Throwable t)
    {
    }
  }

  /**
   * Returns the cloud Bundle for the id, or null on any failure; callers read null as "no cloud
   * data" and use the fallback.
   */
  private Bundle getCloudData(int adapterId)
  {
    try
    {
      Bundle bundle = CloudDataManager.getInstance().getCloudData(adapterId, false);
      CoreLogger.forceLog("DualSimManager", "getCloudData::aId=" + adapterId + " bundle=" + bundle);
      return bundle;
    }
    catch (Throwable t)
    {
    }
    return null;
  }

  /**
   * Chooses the id by slot: slot 0 uses sim0AdapterId, slot 1 uses sim1AdapterId, and every other
   * value, including negative ones, uses otherAdapterId.
   */
  private Bundle getCloudDataForSim(int simId, int sim0AdapterId, int sim1AdapterId, int otherAdapterId)
  {
    try
    {
      if (simId == 0)
        return CloudDataManager.getInstance().getCloudData(sim0AdapterId, false);
      if (simId == 1)
      {
        return CloudDataManager.getInstance().getCloudData(sim1AdapterId, false);
      }
      return CloudDataManager.getInstance().getCloudData(otherAdapterId, false);
    }
    catch (Throwable t)
    {
    }
    // Unlike getCloudData this lookup does not log, and a failure also yields null, which sends
    // the caller to the fallback.
    return null;
  }

  private ISimInterface getFallbackSim()
  {
    if (this.fallbackSim == null)
      this.fallbackSim = new DefaultSimManager();
    return this.fallbackSim;
  }

  /**
   * The first null check avoids locking once the instance exists; the second, under the class
   * lock, stops two threads from both constructing it.
   */
  public static ISimInterface getSinglgInstance()
  {
    if (singleInstance == null)
    {
      synchronized (DualSimManagerCore.class)
      {
        if (singleInstance == null)
          singleInstance = new DualSimManagerCore();
      }
    }
    return singleInstance;
  }

  public boolean fetchSoluAndSave()
  {
    return SolutionFetcher.fetchAndSave();
  }

  public int getActiveDataTrafficSimID(Context context)
  {
    try
    {
      Bundle bundle = getCloudData(1022);
      int slot;
      // The parser result and the fallback result both go through the same slot remapping below.
      if (bundle != null)
        slot = this.cloudParser.getActiveDataSimId(context, bundle);
      else
        slot = getFallbackSim().getActiveDataTrafficSimID(context);
      // slot ids come 1-based, 0 means no active slot
      switch (slot)
      {
      case 0:
        return -1;
      case 1:
        return 0;
      case 2:
        return 1;
      // Values outside 0..2 pass through unchanged, e.g. 3 stays 3 and -1 stays -1.
      default:
        return slot;
      }
    }
    catch (Throwable t)
    {
    }
    // A failure gives -1, the same value as "no active slot".
    return -1;
  }

  public ArrayList getAvailableSimPosList(Context context)
  {
    try
    {
      Bundle bundle = getCloudData(1033);
      if (bundle != null)
      {
        return this.cloudParser.getAvailableSimPosList(context, bundle);
      }
      return getFallbackSim().getAvailableSimPosList(context);
    }
    catch (Throwable t)
    {
    }
    // Null on failure, so callers must check; isMultiSimAvailable treats null as unavailable.
    return null;
  }

  public String getIMSI(int simId, Context context)
  {
    try
    {
      // Slot 0 looks up id 1006, slot 1 looks up 1007, and any other slot looks up 1008.
      Bundle bundle = getCloudDataForSim(simId, 1006, 1007, 1008);
      if (bundle != null)
      {
        return this.cloudParser.getIMSI(simId, context, bundle);
      }
      return getFallbackSim().getIMSI(simId, context);
    }
    catch (Throwable t)
    {
    }
    return null;
  }

  public ITelephony getITelephony(Context context, int simId)
  {
    try
    {
      // Same slot-to-id choice as getIMSI, but with ids 1003, 1004 and 1005.
      Bundle bundle = getCloudDataForSim(simId, 1003, 1004, 1005);
      if (bundle != null)
      {
        return this.cloudParser.getITelephony(context, simId, bundle);
      }
      return getFallbackSim().getITelephony(context, simId);
    }
    catch (Throwable t)
    {
    }
    return null;
  }

  public boolean isAdapter()
  {
    // isSingle is only evaluated when isDual returns false, because || short-circuits.
    return (isDual()) || (isSingle());
  }

  public boolean isAdapterFetchSuccessAfterStartup()
  {
    // Reads the static flag directly, with no fetch and no catch.
    return SolutionFetcher.fetchSucceededAfterStartup;
  }

  public boolean isDual()
  {
    try
    {
      Bundle bundle = getCloudData(1001);
      if (bundle != null)
      {
        return this.cloudParser.isDual(bundle);
      }
      return getFallbackSim().isDual();
    }
    catch (Throwable t)
    {
    }
    return false;
  }

  public boolean isMultiSimAvailable(Context context)
  {
    try
    {
      ArrayList simPosList = getAvailableSimPosList(context);
      // More than one entry is needed: a list of size 2 gives true, while a list of size 1 or a
      // null list gives false.
      if ((simPosList != null) && (simPosList.size() > 1))
        return true;
    }
    catch (Throwable t)
    {
    }
    return false;
  }

  public boolean isSingle()
  {
    try
    {
      Bundle bundle = getCloudData(10005);
      if (bundle != null)
      {
        return this.cloudParser.isSingle(bundle);
      }
      return getFallbackSim().isSingle();
    }
    catch (Throwable t)
    {
    }
    return false;
  }

  /**
   * The result is reported only when a bundle exists for adapterId; otherwise the call just logs.
   * The message is wrapped as a one-element array.
   */
  public void reportSolutionResult(int adapterId, int errorCode, String errorMsg)
  {
    try
    {
      CoreLogger.forceLog("DualSimManager", "reportSolutionResult::aId=" + adapterId + " errorCode=" + errorCode + " errorMsg=" + errorMsg);
      // The caller's adapterId is used directly as the cloud lookup key.
      Bundle bundle = getCloudData(adapterId);
      if (bundle != null)
      {
        String[] errorMsgs = new String[1];
        errorMsgs[0] = errorMsg;
        SolutionResultReporter.reportFromBundle(bundle, errorCode, errorMsgs);
      }
      return;
    }
    catch (Throwable t)
    {
    }
  }
}
