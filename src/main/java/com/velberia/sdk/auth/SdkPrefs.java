/*
 * Key-value storage for SDK state, spread over several stores. Account and login state goes
 * through FileStorage into one account file under a fixed directory pair: saved accounts and
 * passwords by slot, the cursor, token, uid and login flags. The first-run flag and per-id flags
 * use PrefUtils with that same file name. Other PrefUtils files hold local config, server-supplied
 * online config, counters, store order ids, the last order id and advertisement mute times.
 * Integers are stored as decimal strings, and the FileStorage readers return a default when a
 * value is missing or empty.
 */
package com.velberia.sdk.auth;

import android.content.Context;

import com.velberia.utils.EgUtil;
import com.velberia.utils.FileStorage;
import com.velberia.utils.PrefUtils;

import java.util.Map;

public class SdkPrefs {

    public static final String LAST_SHOW_SCORE_KEY = "last_show_score";

    /**
     * BASE_DIR, ACC_DIR and ACC_FILE_NAME together locate the FileStorage account file. Changing
     * any of them leaves earlier saved data unreachable.
     */
    private static String BASE_DIR = "/com.velberia.sdkxs";
    private static String ACC_DIR = "/acc";
    /**
     * These prefixes get a slot number appended; level 2 gives the key eg_account2, so several
     * accounts can live in one file.
     */
    private static String ACCOUNT_KEY_PREFIX = "eg_account";
    private static String OLD_PWD_KEY_PREFIX = "eg_oldPwd";
    private static String NEW_PWD_KEY_PREFIX = "eg_newPwd";
    private static String TYPE_KEY_PREFIX = "eg_type";
    private static String CURSOR_KEY = "eg_cursor";
    private static String TOKEN_ID_KEY = "tokenid";
    private static String TOKEN_EXPIRE_TIME_KEY = "tokenid_expire_time";
    private static String LONG_UID_KEY = "long_uid";
    private static String LOGIN_OUT_KEY = "login_out";
    private static String ANDROID_ID_KEY = "android_id";
    private static String LOGIN_TYPE_KEY = "login_type";
    private static String LOGIN_DIRECTLY_KEY = "login_directly";
    private static String AD_ID_DONE_KEY = "ef_get_adid_done";
    /**
     * This name is also passed to PrefUtils as a preference file name by saveInAccFile and
     * getInAccFile.
     */
    private static String ACC_FILE_NAME = "com.velberia.sdkxs.acc2";
    private static String FIRST_RUN_KEY = "isfirst";

    /**
     * Holds values cached from the server. The getters below supply their own defaults when a key
     * is absent.
     */
    private static String ONLINE_CFG_FILE = "eg_ol_cfg";//online config
    public static final String IS_SHOW_BIND_KEY = "is_show_bind";
    private static String SDK_COUNT_FILE = "eg_sdk_count";
    private static String ONES_ORDER_FILE = "eg_ones_oderid";
    private static String ORDER_ID_FILE = "orderId_fileName";
    private static String ADV_ID_FILE = "advId_fileName";
    /**
     * Backs saveConfig, getConfig and the scored flag.
     */
    private static final String LOCAL_CONFIG_FILE = "ks_local_config";
    public static final String IS_SCORED_KEY = "isscored";

    /**
     * 清除账号信息
     */
    public static void clearAccountData(Context ctx){
        // Takes only the directory pair and file name that saveInAcc writes to, with no key.
        FileStorage.removeString(ctx, BASE_DIR, ACC_DIR, ACC_FILE_NAME);
    }

    /** save as int */
    private static void saveIntInAcc(Context ctx, String key, int value) {
        saveInAcc(ctx, key, String.valueOf(value));
    }

    /** read as int */
    private static int getIntInAcc(Context ctx, String key, int defaultValue) {
        String val = getInAcc(ctx, key);
        // Null or empty returns the default; other text goes through EgUtil.parseIntOrDefault. A
        // stored "1" gives 1, and a missing key gives defaultValue.
        return (val == null || val.length() <= 0)
                ? defaultValue
                : EgUtil.parseIntOrDefault(val, defaultValue);
    }

    /** save in acc file */
    private static void saveInAcc(Context ctx, String key, String value) {
        FileStorage.saveString(ctx, key, value, BASE_DIR, ACC_DIR, ACC_FILE_NAME);
    }

    /** read in acc file */
    private static String getInAcc(Context ctx, String key) {
        return FileStorage.readString(ctx, key, BASE_DIR, ACC_DIR, ACC_FILE_NAME);
    }

    /**
     * level selects the account slot. Use the same level with saveOldPwd, saveNewPwd and
     * saveAccountType to keep one account's fields together.
     */
    public static void saveAccount(Context ctx, int level, String value) {
        saveInAcc(ctx, ACCOUNT_KEY_PREFIX + level, value);
    }

    public static String getAccount(Context ctx, int level) {
        return getInAcc(ctx, ACCOUNT_KEY_PREFIX + level);
    }

    public static void saveOldPwd(Context ctx, int level, String value) {
        saveInAcc(ctx, OLD_PWD_KEY_PREFIX + level, value);
    }

    public static String getOldPwd(Context ctx, int level) {
        return getInAcc(ctx, OLD_PWD_KEY_PREFIX + level);
    }

    public static void saveNewPwd(Context ctx, int level, String value) {
        saveInAcc(ctx, NEW_PWD_KEY_PREFIX + level, value);
    }

    public static String getNewPwd(Context ctx, int level) {
        return getInAcc(ctx, NEW_PWD_KEY_PREFIX + level);
    }

    public static void saveAccountType(Context ctx, int level, String value) {
        saveInAcc(ctx, TYPE_KEY_PREFIX + level, value);
    }

    public static String getAccountType(Context ctx, int level) {
        return getInAcc(ctx, TYPE_KEY_PREFIX + level);
    }

    public static void saveCursor(Context ctx, int value) {
        saveIntInAcc(ctx, CURSOR_KEY, value);
    }

    /**
     * Returns 0 when no cursor has been saved yet.
     */
    public static int getCursor(Context ctx) {
        return getIntInAcc(ctx, CURSOR_KEY, 0);
    }

    public static void saveAndroidId(Context ctx, String value) {
        saveInAcc(ctx, ANDROID_ID_KEY, value);
    }

    public static String getAndroidId(Context ctx) {
        return getInAcc(ctx, ANDROID_ID_KEY);
    }

    /** save tokenid */
    public static void saveTokenId(Context ctx, String value) {
        saveInAcc(ctx, TOKEN_ID_KEY, value);
    }

    public static String getTokenId(Context ctx) {
        return getInAcc(ctx, TOKEN_ID_KEY);
    }

    /** token expire time */
    public static void saveTokenExpireTime(Context ctx, String value) {
        saveInAcc(ctx, TOKEN_EXPIRE_TIME_KEY, value);
    }

    /** token expire time */
    public static String getTokenExpireTime(Context ctx) {
        return getInAcc(ctx, TOKEN_EXPIRE_TIME_KEY);
    }

    /** save long uid */
    public static void saveLongUid(Context ctx, String value) {
        saveInAcc(ctx, LONG_UID_KEY, value);
    }

    public static String getLongUid(Context ctx) {
        return getInAcc(ctx, LONG_UID_KEY);
    }

    public static void saveLoginType(Context ctx, int type) {
        saveIntInAcc(ctx, LOGIN_TYPE_KEY, type);
    }

    public static int getLoginType(Context ctx) {
        // Returns type 2 when nothing has been saved, so a fresh install reads as type 2.
        return getIntInAcc(ctx, LOGIN_TYPE_KEY, 2);
    }

    public static boolean isLoginOut(Context ctx) {
        // The flag is stored as 1 or 0. Only an exact 1 counts as logged out, so a missing value
        // reads as false.
        return getIntInAcc(ctx, LOGIN_OUT_KEY, 0) == 1;
    }

    public static void setLoginOut(Context ctx, boolean set) {
        saveIntInAcc(ctx, LOGIN_OUT_KEY, set ? 1 : 0);
    }

    public static boolean isLoginDirectly(Context ctx) {
        // Same 1/0 encoding as the logged-out flag; a missing value reads as false.
        return getIntInAcc(ctx, LOGIN_DIRECTLY_KEY, 0) == 1;
    }

    public static void setLoginDirectly(Context ctx, boolean direct) {
        saveIntInAcc(ctx, LOGIN_DIRECTLY_KEY, direct ? 1 : 0);
    }

    public static void setAdIdDone(Context ctx, boolean set) {
        // Stored as 1 or 0 in the account file; isAdIdDone reads only an exact 1 as true.
        saveIntInAcc(ctx, AD_ID_DONE_KEY, set ? 1 : 0);
    }

    public static boolean isAdIdDone(Context activity) {
       return getIntInAcc(activity, AD_ID_DONE_KEY, 0) == 1;
    }

    /**
     * Unlike saveInAcc, these helpers go through PrefUtils with ACC_FILE_NAME as the preference
     * file name, not through FileStorage's directory layout.
     */
    private static void saveInAccFile(Context ctx, String key, String value) {
        PrefUtils.savePref(ctx, key, value, ACC_FILE_NAME);
    }

    public static void saveConfig(Context ctx, String key, String value) {
        PrefUtils.savePref(ctx, key, value, LOCAL_CONFIG_FILE);
    }

    public static void saveConfigInt(Context ctx, String key, int value) {
        PrefUtils.savePref(ctx, key, String.valueOf(value), LOCAL_CONFIG_FILE);
    }

    public static String getConfig(Context ctx, String key, String defaultValue) {
        // The caller's default is returned when the key is absent from the local config file.
        return PrefUtils.getPref(ctx, key, defaultValue, LOCAL_CONFIG_FILE);
    }

    public static int getConfigInt(Context ctx, String key, int defaultvalue) {
        return PrefUtils.getIntPref(ctx, key, defaultvalue, LOCAL_CONFIG_FILE);
    }

    private static String getInAccFile(Context ctx, String key, String defaultValue) {
        return PrefUtils.getPref(ctx, key, defaultValue, ACC_FILE_NAME);
    }

    private static void saveIntInAccFile(Context ctx, String key, int value) {
        saveInAccFile(ctx, key, String.valueOf(value));
    }

    private static int getIntInAccFile(Context ctx, String key, int defaultvalue) {
        return PrefUtils.getIntPref(ctx, key, defaultvalue, ACC_FILE_NAME);
    }

    public static void setFirstRunFlag(Context ctx, String value){
        saveInAccFile(ctx, FIRST_RUN_KEY, value);
    }

    public static String getFirstRunFlag(Context ctx){
        // Returns "nofirst" when no flag has been stored.
        return getInAccFile(ctx, FIRST_RUN_KEY, "nofirst");
    }

    public static void saveOnlineConfig(Context ctx, String key, String value) {
        PrefUtils.savePref(ctx, key, value, ONLINE_CFG_FILE);
    }

    public static String getOnlineConfig(Context ctx, String key, String defaltValue) {
        // Reads through the application context so the lookup does not depend on the caller's
        // activity. A null context is passed on unchanged.
        return PrefUtils.getPref(ctx != null ? ctx.getApplicationContext() : ctx, key, defaltValue, ONLINE_CFG_FILE);
    }

    public static String getGoogleKey(Context ctx){
        // null when the server never supplied a key.
        return getOnlineConfig(ctx, "googleKey", null);
    }

    public static void saveGoogleKey(Context ctx, String key){
        saveOnlineConfig(ctx, "googleKey", key);
    }

    public static String getThirdPay(Context ctx){
        return getOnlineConfig(ctx, "thirdpay", "no");
    }

    public static int getIntervalDays(Context ctx){
        // A missing value gives "4"; non-numeric text also falls back to 4 through
        // parseIntOrDefault.
        String val = getOnlineConfig(ctx, "interval_days", "4");

        return EgUtil.parseIntOrDefault(val, 4);
    }

    public static void saveOnesOrder(Context ctx, String orderKey, String orderId){
        // Each order is kept under its own key, so getOnesOrderMap returns all saved entries
        // together.
        PrefUtils.savePref(ctx, orderKey, orderId, ONES_ORDER_FILE);
    }

    public static void saveOnesOrderMap(Context ctx, String orderKey){
        // Deletes the entry for orderKey from the order file; nothing is written.
        PrefUtils.removePref(ctx, ONES_ORDER_FILE, orderKey);
    }

    public static Map<String,String> getOnesOrderMap(Context ctx){
        // The cast assumes every value in the file is a String, which holds while only
        // saveOnesOrder writes to it.
        return (Map<String, String>) PrefUtils.getAllPrefs(ctx, ONES_ORDER_FILE);
    }

    public static void saveGuestLoginCount(Context ctx, int count){
        // The guest login count and the ad count share SDK_COUNT_FILE under different keys. Both
        // read back as 0 when unset.
        PrefUtils.savePref(ctx, "sdk_guest_login_count", String.valueOf(count), SDK_COUNT_FILE);
    }

    public static int getGuestLoginCount(Context ctx){
        return PrefUtils.getIntPref(ctx, "sdk_guest_login_count", 0, SDK_COUNT_FILE);
    }

    public static String getBindTimes(Context ctx){
        // Returned as text with the default "3", like getAdTimes; callers must parse it
        // themselves.
        return getOnlineConfig(ctx, "bind_times", "3");
    }

    public static void saveOrderId(Context ctx, String orderId){
        // Only one order id is kept, and each save replaces the last. getOrderId returns "" when
        // none is stored.
        PrefUtils.savePref(ctx, "orderId", orderId, ORDER_ID_FILE);
    }

    public static String getOrderId(Context ctx){
        return PrefUtils.getPref(ctx, "orderId", "", ORDER_ID_FILE);
    }

    public static void saveAdvId(Context ctx, String advId, String time){
        // The key is the advertisement id and the value a time in decimal text, as written by
        // CenterJsBridge.noMoreShow. WebManager also reads the key anno from this file for the
        // announcement.
        PrefUtils.savePref(ctx, advId, time, ADV_ID_FILE);
    }

    public static void removeAdvId(Context ctx, String advId){
        PrefUtils.removePref(ctx, ADV_ID_FILE, advId);
    }

    public static Map<String,String> getAdvMap(Context ctx){
        // WebManager checks this map to decide which advertisements and announcements to suppress.
        return (Map<String, String>) PrefUtils.getAllPrefs(ctx, ADV_ID_FILE);
    }

    public static void saveAdCount(Context ctx, int count){
        PrefUtils.savePref(ctx, "sdk_ad_count", String.valueOf(count), SDK_COUNT_FILE);
    }

    public static int getAdCount(Context ctx){
        return PrefUtils.getIntPref(ctx, "sdk_ad_count", 0, SDK_COUNT_FILE);
    }

    public static String getAdTimes(Context ctx){
        return getOnlineConfig(ctx, "ad_times", "3");
    }

    public static String getInReview(Context ctx){
        // Defaults to "no" when the server has not supplied the value.
        return getOnlineConfig(ctx, "in_review", "no");
    }

    public static void setNotShownFlag(Context ctx, String id){
        // Marks the id with the value "no". getLocalValueOrEmpty reads it back and returns "" when
        // it is unset.
        saveInAccFile(ctx, id, "no");
    }

    public static String getLocalValueOrEmpty(Context ctx, String id){
        return getInAccFile(ctx, id, "");
    }

    public static boolean isScored(Context ctx) {
        // Stored as 1 or 0 in the local config file; only 1 reads as true.
        return getConfigInt(ctx, IS_SCORED_KEY, 0) == 1;
    }

    public static void setScored(Context ctx, boolean isScored){
        saveConfigInt(ctx, IS_SCORED_KEY, isScored ? 1 : 0);
    }
}
