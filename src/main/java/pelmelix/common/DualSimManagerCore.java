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

/**
 * Each query first asks CloudDataManager for the bundle of a fixed id and parses it; with no
 * bundle it asks DefaultSimManager instead. Any Throwable ends in -1, null or false, never an
 * exception to the caller.
 */
public class DualSimManagerCore
  implements ISimInterface
{
  public static final boolean IS_TEST_MODE = true;
  public static final String TAG = "DualSimManager";
  private static volatile ISimInterface singleInstance = null;
  private ISimInterface fallbackSim = null;
  private CloudDataParser cloudParser = null;

  private DualSimManagerCore()
  {
    try
    {
      this.cloudParser = CloudDataParser.getInstance();
      CoreLogger.info("DualSimManager", "create DualSimManager::constructor");
    }
    catch (Throwable localThrowable)
    {
    }
  }

  /**
   * A null result here covers both absent data and a failed lookup, and callers treat both as a
   * reason to use the fallback manager.
   */
  private Bundle getCloudData(int paramInt)
  {
    try
    {
      Bundle localBundle = CloudDataManager.getInstance().getCloudData(paramInt, false);
      CoreLogger.forceLog("DualSimManager", "getCloudData::aId=" + paramInt + " bundle=" + localBundle);
      return localBundle;
    }
    catch (Throwable localThrowable)
    {
    }
    return null;
  }

  /**
   * Chooses the id by slot: slot 0 uses paramInt2, slot 1 uses paramInt3, and every other value,
   * including negative ones, uses paramInt4.
   */
  private Bundle getCloudDataForSim(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    try
    {
      if (paramInt1 == 0)
        return CloudDataManager.getInstance().getCloudData(paramInt2, false);
      if (paramInt1 == 1)
      {
        Bundle localBundle2 = CloudDataManager.getInstance().getCloudData(paramInt3, false);
        return localBundle2;
      }
      Bundle localBundle1 = CloudDataManager.getInstance().getCloudData(paramInt4, false);
      return localBundle1;
    }
    catch (Throwable localThrowable)
    {
    }
    return null;
  }

  /**
   * Created on the first cloud miss and reused after that.
   */
  private ISimInterface getFallbackSim()
  {
    if (this.fallbackSim == null)
      this.fallbackSim = new DefaultSimManager();
    return this.fallbackSim;
  }

  /**
   * Double-checked locking, so the constructor runs at most once per class lock.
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

  public int getActiveDataTrafficSimID(Context paramContext)
  {
    try
    {
      Bundle localBundle = getCloudData(1022);
      int i;
      if (localBundle != null)
        i = this.cloudParser.getActiveDataSimId(paramContext, localBundle);
      else
        i = getFallbackSim().getActiveDataTrafficSimID(paramContext);
      // slot ids come 1-based, 0 means no active slot
      switch (i)
      {
      // No active slot gives -1, the same value a failure gives, so callers can't tell the two
      // apart.
      case 0:
        return -1;
      case 1:
        return 0;
      case 2:
        return 1;
      // Values above 2 pass through unchanged, so 3 stays 3 while 2 becomes 1.
      default:
        return i;
      }
    }
    catch (Throwable localThrowable)
    {
    }
    return -1;
  }

  public ArrayList getAvailableSimPosList(Context paramContext)
  {
    try
    {
      Bundle localBundle = getCloudData(1033);
      if (localBundle != null)
      {
        ArrayList localArrayList2 = this.cloudParser.getAvailableSimPosList(paramContext, localBundle);
        return localArrayList2;
      }
      ArrayList localArrayList1 = getFallbackSim().getAvailableSimPosList(paramContext);
      return localArrayList1;
    }
    catch (Throwable localThrowable)
    {
    }
    return null;
  }

  public String getIMSI(int paramInt, Context paramContext)
  {
    try
    {
      Bundle localBundle = getCloudDataForSim(paramInt, 1006, 1007, 1008);
      if (localBundle != null)
      {
        String str2 = this.cloudParser.getIMSI(paramInt, paramContext, localBundle);
        return str2;
      }
      String str1 = getFallbackSim().getIMSI(paramInt, paramContext);
      return str1;
    }
    catch (Throwable localThrowable)
    {
    }
    return null;
  }

  public ITelephony getITelephony(Context paramContext, int paramInt)
  {
    try
    {
      Bundle localBundle = getCloudDataForSim(paramInt, 1003, 1004, 1005);
      if (localBundle != null)
      {
        ITelephony localITelephony2 = this.cloudParser.getITelephony(paramContext, paramInt, localBundle);
        return localITelephony2;
      }
      ITelephony localITelephony1 = getFallbackSim().getITelephony(paramContext, paramInt);
      return localITelephony1;
    }
    catch (Throwable localThrowable)
    {
    }
    return null;
  }

  /**
   * Each check does its own cloud lookup, so this can cost two bundle fetches.
   */
  public boolean isAdapter()
  {
    return (isDual()) || (isSingle());
  }

  public boolean isAdapterFetchSuccessAfterStartup()
  {
    return SolutionFetcher.fetchSucceededAfterStartup;
  }

  public boolean isDual()
  {
    try
    {
      Bundle localBundle = getCloudData(1001);
      if (localBundle != null)
      {
        boolean bool2 = this.cloudParser.isDual(localBundle);
        return bool2;
      }
      boolean bool1 = getFallbackSim().isDual();
      return bool1;
    }
    catch (Throwable localThrowable)
    {
    }
    return false;
  }

  /**
   * True only with two or more positions; a null list, one entry or any failure gives false.
   */
  public boolean isMultiSimAvailable(Context paramContext)
  {
    try
    {
      ArrayList localArrayList = getAvailableSimPosList(paramContext);
      if ((localArrayList != null) && (localArrayList.size() > 1))
        return true;
    }
    catch (Throwable localThrowable)
    {
    }
    return false;
  }

  public boolean isSingle()
  {
    try
    {
      Bundle localBundle = getCloudData(10005);
      if (localBundle != null)
      {
        boolean bool2 = this.cloudParser.isSingle(localBundle);
        return bool2;
      }
      boolean bool1 = getFallbackSim().isSingle();
      return bool1;
    }
    catch (Throwable localThrowable)
    {
    }
    return false;
  }

  /**
   * The result is reported only when a bundle exists for paramInt1; otherwise the call just logs.
   * The message is wrapped as a one-element array.
   */
  public void reportSolutionResult(int paramInt1, int paramInt2, String paramString)
  {
    try
    {
      CoreLogger.forceLog("DualSimManager", "reportSolutionResult::aId=" + paramInt1 + " errorCode=" + paramInt2 + " errorMsg=" + paramString);
      Bundle localBundle = getCloudData(paramInt1);
      if (localBundle != null)
      {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = paramString;
        SolutionResultReporter.reportFromBundle(localBundle, paramInt2, arrayOfString);
      }
      return;
    }
    catch (Throwable localThrowable)
    {
    }
  }
}
