/*
 * Keeps SDK-wide static state: the application context, the king card code and key, and a string
 * map of configuration values that is read and written under the class lock. init stores the code
 * and key, captures the application context, derives version parts from the soft version, and
 * splits the outer channel into a channel and an H5 channel. It then initialises TaskExecutor with
 * an InitListener and starts the background worker, off the main thread when called from it. The
 * hasCallbackDone flag lets makeSureInitDone block until initialisation is reported done.
 * setConfig copies config fields into ConfigManager and SettingsManager, skipping any left at -1.
 * init must run before any call that needs the context, because the context is null until then.
 */
package pelmelix.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import dualsim.common.InitCallback;
import dualsim.common.TmsDualConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import pritalia.PackageInfoHelper;
import pritalia.BackgroundWorker;
import pritalia.TaskExecutor;
import pritalia.PackageInfoWrapper;
import pritalia.HandlerThreadHolder;
import pritalia.CoreLogger;
import pritalia.SettingsManager;
import pritalia.ConfigManager;

public final class TMDUALSDKContextStub {
    /**
     * Keys into envMap; every value is stored as a string and converted by the typed getters.
     */
    public static final String CON_APP_BUILD_TYPE = "app_build_type";
    public static final String CON_CHANNEL = "channel";
    public static final String CON_CVERSION = "cversion";
    public static final String CON_HOST_URL = "host_url";
    public static final String CON_HOTFIX = "hotfix";
    public static final String CON_KC_H5_CHANNEL = "kc_channel";
    public static final String CON_LC = "lc";
    public static final String CON_PKGKEY = "pkgkey";
    public static final String CON_PLATFORM = "platform";
    public static final String CON_PRE_LIB_PATH = "pre_lib_path";
    public static final String CON_PRODUCT = "product";
    public static final String CON_PVERSION = "pversion";
    public static final String CON_SDK_LIBNAME = "sdk_libname";
    public static final String CON_SOFTVERSION = "softversion";
    public static final String CON_SUB_PLATFORM = "sub_platform";
    public static final String TCP_SERVER_ADDRESS = "tcp_server_address";
    public static final String USE_IP_LIST = "use_ip_list";
    /**
     * Set by initInternal; before that, getApplicaionContext throws a NullPointerException.
     */
    private static Context appContext = null;
    /**
     * Filled with defaults by the static block, then overwritten in part by init and the setters.
     */
    private static Map envMap;
    /**
     * KC_Code and KC_Key are set by init and handed to OrderChecker by KingCardManagerCore.
     */
    public static String KC_Code = null;
    public static String KC_Key = null;
    /**
     * makeSureInitDone waits on this object's monitor until it reads true, so whatever sets it has
     * to call notifyAll on the same object to wake the waiters.
     */
    public static final AtomicBoolean hasCallbackDone = new AtomicBoolean(false);
    private int serverPort = 3307;

    private static void putEnvValue(String key, String value) {
        synchronized (TMDUALSDKContextStub.class) {
            envMap.put(key, value);
        }
    }

    /**
     * Only the softversion key gets special handling: a missing value, or one containing "0.0.0"
     * (e.g. "10.0.0", but not "4.0.0"), is replaced by the package's versionName. If the package
     * info is null, the original value, possibly null, is returned. This needs the context, so it
     * fails before init.
     */
    public static String getStrFromEnvMap(String key) {
        synchronized (TMDUALSDKContextStub.class) {
            String value = (String) envMap.get(key);
            if (key.equals(CON_SOFTVERSION) && (value == null || value.contains("0.0.0"))) {
                PackageInfoWrapper packageInfo = PackageInfoHelper.getInstance().getPackageInfo(getApplicaionContext().getPackageName(), 8);
                if (packageInfo != null) {
                    value = packageInfo.getVersionName();
                }
            }
            return value;
        }
    }

    public static boolean getBooleanFromEnvMap(String key) {
        synchronized (TMDUALSDKContextStub.class) {
            String value = (String) envMap.get(key);
            // A missing or empty value gives false; otherwise only "true", in any case, gives
            // true, so "yes" gives false.
            return !TextUtils.isEmpty(value) ? Boolean.valueOf(value).booleanValue() : false;
        }
    }

    public static int getIntFromEnvMap(String key) {
        synchronized (TMDUALSDKContextStub.class) {
            String value = (String) envMap.get(key);
            // A missing or empty value gives 0, e.g. "201" gives 201; a non-numeric value such as
            // "abc" throws NumberFormatException to the caller.
            return !TextUtils.isEmpty(value) ? Integer.valueOf(value).intValue() : 0;
        }
    }

    static {
        // Defaults before init; pre_lib_path maps to null, while channel and pkgkey hold the
        // literal text "null".
        envMap = new HashMap();
        envMap.put(CON_SDK_LIBNAME, "Pelmelix-2.0.8-dual-mfr");
        envMap.put(CON_PRE_LIB_PATH, null);
        envMap.put(CON_SOFTVERSION, "4.0.0");
        envMap.put(CON_HOST_URL, "http://config.example");
        envMap.put(TCP_SERVER_ADDRESS, "127.0.0.1:18764");
        envMap.put(USE_IP_LIST, "true");
        envMap.put(CON_LC, "LICENSE_CODE_PLACEHOLDER");
        envMap.put(CON_CHANNEL, "null");
        envMap.put(CON_PLATFORM, "default");
        envMap.put(CON_PVERSION, "3");
        envMap.put(CON_CVERSION, "2");
        envMap.put(CON_HOTFIX, "0");
        envMap.put(CON_SUB_PLATFORM, String.valueOf(201));
        envMap.put(CON_PRODUCT, String.valueOf(76));
        envMap.put(CON_PKGKEY, "null");
    }

    public static String getSDKVersionInfo() {
        return "4.0.0 20180608162520";
    }

    /**
     * The synchronized method already holds the class lock; the inner block re-enters the same
     * lock.
     */
    public static synchronized Context getApplicaionContext() {
        Context applicationContext;
        synchronized (TMDUALSDKContextStub.class) {
            applicationContext = appContext.getApplicationContext();
        }
        return applicationContext;
    }

    public static void setPELMELIXLogEnable(boolean enable) {
        CoreLogger.setLogEnable(enable);
    }

    /**
     * Blocks the calling thread until the flag is true. An interrupt is printed and waiting
     * resumes, so an interrupt never ends the wait. It must not be called on the thread that sets
     * the flag.
     */
    public static void makeSureInitDone() {
        synchronized (hasCallbackDone) {
            while (!hasCallbackDone.get()) {
                try {
                    hasCallbackDone.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static synchronized boolean init(Context context, String kcCode, String kcKey, InitCallback initCallback) {
        boolean initInternal;
        synchronized (TMDUALSDKContextStub.class) {
            // The code and key stay assigned even when initInternal returns false. A null context
            // makes initInternal throw, and that exception leaves init uncaught.
            KC_Code = kcCode;
            KC_Key = kcKey;
            initInternal = initInternal(context, initCallback);
        }
        return initInternal;
    }

    public static void setIntToEnvMap(String key, int value) {
        synchronized (TMDUALSDKContextStub.class) {
            // Stored as a decimal string so that getIntFromEnvMap can parse it back.
            envMap.put(key, String.valueOf(value));
        }
    }

    /**
     * Initialises and starts the BackgroundWorker, swallowing any failure.
     */
    static void startBackgroundWork() {
        try {
            BackgroundWorker.getInstance().init();
            BackgroundWorker.getInstance().start(false);
        } catch (Throwable t) {
        }
    }

    private static boolean initInternal(Context context, InitCallback initCallback) {
        CoreLogger.debug("TMDUALSDKContextStub", "init(), context is null? " + (context == null));
        if (context == null) {
            throw new RuntimeException("contxt is null when PELMELIX init!");
        }
        try {
            CoreLogger.forceLog("SecurityCore", "PELMELIX version=" + getSDKVersionInfo());
            appContext = context.getApplicationContext();
            // Set to the raw outer channel first, then replaced below by its first six characters
            // when it is longer.
            envMap.put(CON_CHANNEL, TMSCoreContext.getOuterChannel());
            synchronized (TMDUALSDKContextStub.class) {
                String[] versionParts = getStrFromEnvMap(CON_SOFTVERSION).trim().split("[\\.]");
                if (versionParts.length >= 3) {
                    envMap.put(CON_PVERSION, versionParts[0]);
                    envMap.put(CON_CVERSION, versionParts[1]);
                    envMap.put(CON_HOTFIX, versionParts[2]);
                }
                // the first six characters are the channel, the rest the H5 channel
                String outerChannel = TMSCoreContext.getOuterChannel();
                try {
                    // For example, "ABCDEF123" gives channel "ABCDEF" and H5 channel "123"; a
                    // channel of six characters or fewer is kept whole, and kc_channel is left
                    // unchanged.
                    if (!TextUtils.isEmpty(outerChannel) && outerChannel.length() > 6) {
                        String h5Channel = outerChannel.substring(6);
                        String channel = outerChannel.substring(0, 6);
                        try {
                            putEnvValue(CON_KC_H5_CHANNEL, h5Channel);
                            CoreLogger.verbose("demo", "channel " + channel + ", h5Channel:" + h5Channel);
                            outerChannel = channel;
                        } catch (Throwable t) {
                            outerChannel = channel;
                        }
                    }
                } catch (Throwable t) {
                }
                // A null channel is stored as the text "null", matching the default.
                if (outerChannel == null) {
                    outerChannel = "null";
                }
                envMap.put(CON_CHANNEL, outerChannel);
                CoreLogger.verbose("demo", "channel " + outerChannel);
                // Overwritten on every init, whatever was put there before. The shark address is the
                // loopback stand-in server here.
                envMap.put(TCP_SERVER_ADDRESS, "127.0.0.1:18764");
                envMap.put(CON_HOST_URL, "http://config.example");
            }
            // TaskExecutor must be initialised with the listener wrapping the caller's callback
            // before the background work is started.
            TaskExecutor.initialize(new InitListener(initCallback));
            initOnMainThread();
            // True means setup ran; background start failures are swallowed, so they do not change
            // this result.
            return true;
        } catch (Throwable t) {
            // Any failure during setup gives false, and the fields already assigned keep their new
            // values.
            CoreLogger.verbose("TMDUALSDKContextStub", "tmsdual init UKNOWN Error!!");
            return false;
        }
    }

    // keeps the background work off the main thread
    private static void initOnMainThread() {
        try {
            // Threads are compared by id. On the main thread a BackgroundWorkTask is posted to the
            // HandlerThreadHolder looper; on any other thread the work runs synchronously on the
            // caller's thread.
            if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                new Handler(HandlerThreadHolder.getLooper()).post(new BackgroundWorkTask());
            } else {
                startBackgroundWork();
            }
        } catch (Throwable t) {
        }
    }

    static void scheduleLazyWork(InitCallback initCallback) {
        // The lazy task is queued first, then ShortDelayTask and LongDelayTask are posted 2000 ms
        // and 4000 ms after this call on the handler thread.
        TaskExecutor.getInstance().addTask(new LazyWorkTask(initCallback), "lazyWork");
        Handler handler = new Handler(HandlerThreadHolder.getLooper());
        handler.postDelayed(new ShortDelayTask(), 2000L);
        handler.postDelayed(new LongDelayTask(), 4000L);
    }

    /**
     * A null config is ignored, and -1 leaves a setting unchanged. closeAutoClearCache only ever
     * disables auto-clearing; false does not re-enable it. An exception is logged, and every
     * setting after the failing one is skipped.
     */
    public static void setConfig(TmsDualConfig tmsDualConfig) {
        if (tmsDualConfig != null) {
            try {
                if (tmsDualConfig.phoneNumberSucInterval != -1) {
                    ConfigManager.getInstance().setPnFetchSucInterval(tmsDualConfig.phoneNumberSucInterval);
                }
                if (tmsDualConfig.phoneNumberFailInterval != -1) {
                    ConfigManager.getInstance().setPnFetchFailInterval(tmsDualConfig.phoneNumberFailInterval);
                }
                if (tmsDualConfig.kingCardCheckInterval != -1) {
                    ConfigManager.getInstance().setKcFetchInterval(tmsDualConfig.kingCardCheckInterval);
                }
                if (tmsDualConfig.kingCardCheckRetryTimes != -1) {
                    ConfigManager.getInstance().setOrderCheckRetryTimes(tmsDualConfig.kingCardCheckRetryTimes);
                }
                if (tmsDualConfig.phoneNumberGetRetryTimes != -1) {
                    ConfigManager.getInstance().setPhoneNumberRetryTimes(tmsDualConfig.phoneNumberGetRetryTimes);
                }
                if (tmsDualConfig.phoneNumberSucNotAdapterInterval != -1) {
                    ConfigManager.getInstance().setPnFetchSucNotAdapterInterval(tmsDualConfig.phoneNumberSucNotAdapterInterval);
                }
                if (tmsDualConfig.clearNetworkChangeInterval != -1) {
                    SettingsManager.getInstance().setClearNetworkChangeInterval(tmsDualConfig.clearNetworkChangeInterval);
                }
                if (tmsDualConfig.closeAutoClearCache) {
                    SettingsManager.getInstance().setAutoClearCacheEnabled(false, true);
                }
            } catch (Exception e) {
                CoreLogger.debug("TMDUALSDKContextStub", "setConfig() Error :" + e.getMessage());
            }
        }
    }

    public static void setKingCardApplyChannel(String channel) {
        // Accepted only when non-empty and shorter than 10 characters: "abc" is kept, but a
        // 10-character value is ignored. A later init with an outer channel longer than six
        // characters overwrites it.
        if (!TextUtils.isEmpty(channel) && channel.length() < 10) {
            putEnvValue(CON_KC_H5_CHANNEL, channel);
        }
    }
}
