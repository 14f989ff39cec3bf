package pelmelix.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import dualsim.common.InitCallback;
import dualsim.common.TmsDualConfig;

import pritetro.LogUtil;
import pritetro.PatchManager;

/**
 * The dual-SIM SDK's entry for the app: holds what the shell (pritetro) hands to the core and
 * starts the shell. Config, apply channel and log switch are read when the core loads, so they are
 * set before init.
 */
public class TMDUALSDKContext {
    public static final String META_CHANNEL = "tmsdual_channel";
    public static final String META_KC_CODE = "tmsdual_kc_code";
    public static final String META_KC_KEY = "tmsdual_kc_key";
    private static final String TAG = "TMDUALSDKContext";

    /**
     * Empty, not null, before init; KC_Code and KC_Key stay null until then.
     */
    public static String CHANNEL = "";
    public static String KC_Code;
    public static String KC_Key;
    public static String ApplyH5Channel;
    public static TmsDualConfig sTmsDualConfig;
    private static Context sApplicationContext;
    private static InitCallback sInitCallback;

    public static Context getApplicaionContext() {
        return sApplicationContext;
    }

    public static InitCallback getInitCallback() {
        return sInitCallback;
    }

    /**
     * Synchronized so the static fields are written as one set; a second call replaces all of them
     * and calls PatchManager init again.
     */
    public static synchronized void init(Context context, String channel, String kcCode, String kcKey, InitCallback callback) {
        LogUtil.log(TAG, "init channel:" + channel);
        // Keeps the application context, not the caller's, so an Activity passed in is not held by
        // these statics.
        sApplicationContext = context.getApplicationContext();
        CHANNEL = channel;
        KC_Code = kcCode;
        KC_Key = kcKey;
        sInitCallback = callback;
        // Last, so the shell starts only when channel, keys and callback are in place.
        PatchManager.getInstance().init();
    }

    /**
     * Starts the SDK with the channel, partner code and key of the app's manifest meta-data
     * (tmsdual_channel, tmsdual_kc_code, tmsdual_kc_key).
     */
    public static void initFromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data gets an empty Bundle, so each value comes out null.
            Bundle meta = info.metaData != null ? info.metaData : new Bundle();
            // No InitCallback is passed, so the app gets no init-finished notice on this path.
            init(context, metaString(meta, META_CHANNEL), metaString(meta, META_KC_CODE), metaString(meta, META_KC_KEY), null);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only logs; init is then not called at all.
            LogUtil.log(TAG, "initFromManifest " + e);
        }
    }

    // a numeric value (a channel such as 100001) is held as a number
    private static String metaString(Bundle meta, String key) {
        Object value = meta.get(key);
        // An absent key gives null, never the text "null".
        return value == null ? null : String.valueOf(value);
    }

    public static void setTmsDualConfig(TmsDualConfig config) {
        sTmsDualConfig = config;
    }

    public static void setKingCardApplyChannel(String channel) {
        ApplyH5Channel = channel;
    }

    public static void setLogEnable(boolean enable) {
        LogUtil.setLogEnable(enable);
    }
}
