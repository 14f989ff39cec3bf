/*
 * Holds process-wide settings for the dual-SIM core in static fields. init copies the application
 * context, cryptor, channel, code and key pair, parameter map and cloud callback into those
 * fields, then passes the context, code, key and init callback on to TMDUALSDKContextStub. The
 * static getters return whatever init last stored, so before init they give null, the empty
 * channel, the empty map or the default shark proxy. Other getters build or fetch collaborators: a
 * fresh HTTP file getter bound to the stored context, singleton reporters, and the SIM and King
 * Card managers.
 */
package pelmelix.common;

import android.content.Context;

import com.tencent.patchcore.IActionReport;
import com.tencent.patchcore.IActionStatsManager;
import com.tencent.patchcore.ICloudOuterCallback;
import com.tencent.patchcore.IDualSharkProxy;
import com.tencent.patchcore.IHttpGetFile;
import com.tencent.patchcore.ITccCryptor;
import com.tencent.patchcore.imp.IDualSharkProxyImp;

import dualsim.common.IKingCardInterface;
import dualsim.common.ISimInterface;
import dualsim.common.InitCallback;
import dualsim.common.TmsDualConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pritalia.ActionDataSaver;
import pritalia.ActionReporter;
import pritalia.HttpGetFileImpl;
import pritalia.CoreLogger;

public class TMSCoreContext {
    private static Context sApplicationContext;
    private static String CHANNEL = "";
    private static String KC_CODE;
    private static String KC_KEY;
    /**
     * Starts as an empty map, but init replaces it with the caller's map, which may be null;
     * getParam checks for that.
     */
    private static Map sParamMap = new HashMap();
    /**
     * Created eagerly when the class loads, and no method here replaces it.
     */
    private static IDualSharkProxy sharkProxy = new IDualSharkProxyImp();
    private static ICloudOuterCallback sCloudCallback;
    private static ITccCryptor sTccCryptor;

    /**
     * Each call builds a new instance; before init it receives a null context.
     */
    public static synchronized IHttpGetFile generateHttpGetFile() {
        return new HttpGetFileImpl(getApplicationContext());
    }

    public static synchronized IActionReport getActionReport() {
        return ActionReporter.getInstance();
    }

    public static synchronized IActionStatsManager getActionStatsManager() {
        return ActionDataSaver.getInstance();
    }

    public static synchronized Context getApplicationContext() {
        return sApplicationContext;
    }

    public static synchronized ICloudOuterCallback getCloudOuterCallback() {
        return sCloudCallback;
    }

    public static ISimInterface getDualSimManager() {
        return DualSimManagerCore.getSinglgInstance();
    }

    public static synchronized String getKcCode() {
        return KC_CODE;
    }

    public static synchronized String getKcKey() {
        return KC_KEY;
    }

    public static IKingCardInterface getKingCardManager() {
        return KingCardManagerCore.getInstance();
    }

    public static synchronized String getOuterChannel() {
        return CHANNEL;
    }

    public static synchronized String getParam(String key) {
        // Gives null for a missing key or a null map. Values are cast to String, so a non-String
        // value stored under the key throws ClassCastException.
        return sParamMap != null ? (String) sParamMap.get(key) : null;
    }

    public static synchronized IDualSharkProxy getSharkProxy() {
        return sharkProxy;
    }

    public static synchronized ITccCryptor getTccCryptor() {
        return sTccCryptor;
    }

    /**
     * Any Throwable is caught and printed, so init never throws. Fields assigned before the
     * failure keep their new values and later ones keep their old values: with a null context,
     * only sTccCryptor has been replaced.
     */
    public static synchronized void init(Context context, ITccCryptor tccCryptor, String channel, String kcCode, String kcKey, Map paramMap, List list, InitCallback initCallback, ICloudOuterCallback iCloudOuterCallback) {
        try {
            CoreLogger.log("TMSCoreContext", " === init == ");
            sTccCryptor = tccCryptor;
            sApplicationContext = context.getApplicationContext();
            CHANNEL = channel;
            KC_CODE = kcCode;
            KC_KEY = kcKey;
            sParamMap = paramMap;
            sCloudCallback = iCloudOuterCallback;
            // This runs only after every field is set, so the static getters already return the
            // new values while it runs.
            TMDUALSDKContextStub.init(context, kcCode, kcKey, initCallback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static synchronized void setKingCardApplyChannel(String channel) {
        try {
            TMDUALSDKContextStub.setKingCardApplyChannel(channel);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setLogEnable(boolean enable) {
        CoreLogger.setLogEnable(enable);
    }

    /**
     * Only Exception is caught here, unlike init and setKingCardApplyChannel, which catch
     * Throwable, so an Error from setConfig propagates to the caller.
     */
    public static synchronized void setTmsDualConfig(TmsDualConfig tmsDualConfig) {
        try {
            TMDUALSDKContextStub.setConfig(tmsDualConfig);
        } catch (Exception e) {
            CoreLogger.log("TMSCoreContext", "setConfig() Error :" + e.getMessage());
        }
    }

    /**
     * Unlike the static getters, this is an instance method and is not synchronized. It returns
     * the stored map reference itself.
     */
    public Map getParamMap() {
        return sParamMap;
    }
}
