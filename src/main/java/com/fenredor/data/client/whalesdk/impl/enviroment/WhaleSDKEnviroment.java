/*
 * Collects device and app identifiers once from an Android Context and caches them in static
 * fields that the static getters return. init must run before any getter; until then every getter
 * returns null, and getNetworkTypeName passes a null context on. Every helper except _getMac
 * catches any Exception and yields null, so one unavailable value does not stop the others.
 * _getMac catches only SecurityException, so any other exception it throws escapes init and leaves
 * the later fields unset. The device id prefers the Android ID and falls back to a UUID kept in
 * shared preferences, so it stays the same across runs while that stored value survives.
 */
package com.fenredor.data.client.whalesdk.impl.enviroment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fenredor.data.client.utils.Logger;

import java.util.UUID;

/**
 * WhaleSDK中全局静态数据的仓库，同时这里需要放置在无法提前初始化的情况下使用的全局静态函数
 * 只需要调用 WhaleSDKEnviroment.init(context) 即可获得WhaleSDK中所有全局静态数据
 *
 **/


public class WhaleSDKEnviroment {
    private static final Logger logger = new Logger(WhaleSDKEnviroment.class.getName());

    private static Context context = null;
    private static String deviceId = null;
    private static String imei = null;
    private static String mac = null;
    private static String uuid = null;
    private static String packageName = null;
    private static String appVersion = null;
    private static String appVersionCode = null;
    private static String androidId = null;
    private static String screenSize = null;

    /**
     * Calling init again re-reads every value and replaces the cached ones. _getDeviceId repeats
     * the Android ID and UUID lookups itself instead of reading the fields set just above.
     */
    public static void init(Context context) {
        WhaleSDKEnviroment.context = context;
        imei = _getImei(context);
        mac = _getMac(context);
        uuid = _getUUID(context);
        deviceId = _getDeviceId(context);
        packageName = _getPackageName(context);
        appVersion = _getAppVersion(context);
        appVersionCode = _getAppVersionCode(context);
        androidId = _getAndroidId(context);
        screenSize = _getScreenSize(context);
    }

    private static String _getScreenSize(Context context) {
        String screenSize = null;
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Width comes first, joined by an asterisk: a 1080 by 1920 pixel display gives
            // "1080*1920".
            screenSize = new StringBuilder().append(displayMetrics.widthPixels).append("*").append(displayMetrics.heightPixels).toString();
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return screenSize;
    }

    private static String _getAndroidId(Context context) {
        String androidId = null;
        try {
            // The result is not checked for empty here, so an empty string can be cached as
            // androidId. Only _getDeviceId treats it as missing.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return androidId;
    }

    private static String _getAppVersion(Context context) {
        String appVersion = null;
        try {
            // A lookup failure for the app's own package is caught and gives null.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return appVersion;
    }

    private static String _getAppVersionCode(Context context) {
        String appVersionCode = null;
        try {
            // The integer code becomes text, so 12 becomes "12". It is null on failure rather than
            // "0".
            appVersionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return appVersionCode;
    }

    private static String _getPackageName(Context context) {
        String packageName = null;
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return packageName;
    }

    /*优先使用androidiId, 如果无法直接获取androidiId，则使用UUID
     */
    private static String _getDeviceId(Context context) {
        try {
            String androidId = _getAndroidId(context);
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the UUID.
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }

            return _getUUID(context);
        } catch (Exception e) {
            logger.e("error when _getDeviceId()", e);
            return null;
        }
    }

    private static String _getUUID(Context context) {
        String uuid = null;
        try {
            // On the first run a random UUID is written with commit, which writes synchronously.
            // Later calls and later app runs read that same value back. If storing fails after
            // generation, the fresh UUID is still returned but is not kept.
            SharedPreferences prefs = context.getSharedPreferences("xgsdk", Context.MODE_PRIVATE);
            uuid = prefs.getString("UUID", null);
            if (null == uuid) {
                uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("UUID", uuid);
                edit.commit();
            }
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return uuid;
    }

    private static String _getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wifi) {
                WifiInfo info = wifi.getConnectionInfo();
                // An empty address or the fixed placeholder value counts as unavailable and gives
                // null, the same as a missing WifiManager.
                if (info != null && !TextUtils.isEmpty(info.getMacAddress()) && !"02:00:00:00:00:00".equals(info.getMacAddress())) {
                    return info.getMacAddress();
                }
            }
        } catch (SecurityException e) {
            // Only a permission failure is caught here, unlike the other helpers.
            logger.w(e.getMessage());
        }
        return null;
    }

    private static String _getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm) {
                String deviceId = tm.getDeviceId();
                //过滤无效的IMEI/MEID
                if ("012345678912345".equals(deviceId)) {
                    return null;
                }
                if ("000000000000000".equals(deviceId)) {
                    return null;
                }
                // A null or empty id, a missing TelephonyManager, or any exception such as a
                // denied permission all end in null.
                if (!TextUtils.isEmpty(deviceId)) {
                    return deviceId;
                }
            }
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return null;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getImei() {
        return imei;
    }

    public static String getMac() {
        return mac;
    }

    public static String getUUID() {
        return uuid;
    }

    public static String getScreenSize() {
        return screenSize;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAndroidId() {
        return androidId;
    }

    /**
     * Returns the same field as getDeviceId.
     */
    public static String getXGDeviceId() {
        return deviceId;
    }

    public static String getNetworkTypeName() {
        // Unlike the other getters, this is computed on each call from the context stored by init.
        return NetworkTypeUtil.getNetworkTypeName(context);
    }
}
