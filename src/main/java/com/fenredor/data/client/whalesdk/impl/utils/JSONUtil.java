/*
 * Builds org.json objects from alternating key/value arguments. buildJSONObject walks the pairs
 * and picks a handler by the value's runtime type: role and payment records are merged into the
 * top level by putRoleInfo and putPayInfo, maps are nested by putMap, and other values are stored
 * under their key. The helpers write only fields whose text is non-empty, so missing data leaves a
 * key out instead of writing an empty string. The object passed in, or a new one, is changed in
 * place and returned, so repeated calls can extend the same object.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.text.TextUtils;

import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * Passes a null target so the two-argument overload creates a fresh JSONObject.
     */
    public static JSONObject buildJSONObject(Object... params) throws JSONException {
        return buildJSONObject(null, params);
    }

    public static JSONObject buildJSONObject(JSONObject json, Object... params) throws JSONException {

        if (json == null) {
            json = new JSONObject();
        }

        if (params != null) {
            // Steps by two, so params[i] is a key and params[i + 1] its value; for example ("a",
            // 1, "b", null, "c") yields {"a":1}, because the null value is skipped and the
            // trailing lone "c" has no value.
            for (int i = 0; i < params.length; i += 2) {
                // 防止传入奇数个参数的情况
                if (i + 1 >= params.length) {
                    continue;
                }

                if (params[i + 1] == null) {
                    continue;
                }

                // The key comes from toString, so any object can serve as a key, but a null key
                // throws NullPointerException here.
                String key = params[i].toString();
                if (params[i + 1] instanceof String) {
                    json.put(key, params[i + 1].toString());
                } else if (params[i + 1] instanceof Integer) {
                    json.put(key, params[i + 1]);
                } else if (params[i + 1] instanceof RoleInfo) {
                    // RoleInfo and PayInfo ignore the key and write their fields straight into
                    // json, overwriting any same-named keys already there.
                    putRoleInfo(json, (RoleInfo) params[i + 1]);
                } else if (params[i + 1] instanceof PayInfo) {
                    putPayInfo(json, (PayInfo) params[i + 1]);
                } else if (params[i + 1] instanceof JSONObject) {
                    json.put(key, params[i + 1]);
                } else if (params[i + 1] instanceof Map) {
                    // The cast is unchecked; the map is wrapped as a nested object stored under
                    // the key.
                    putMap(json, key, (Map<String, String>) params[i + 1]);
                } else {
                    // Any other type is handed to JSONObject.put unchanged, so it follows put's
                    // own rules, such as throwing JSONException for NaN or infinite doubles.
                    json.put(key, params[i + 1]);
                }
            }
        }

        return json;
    }

    /**
     * Copies only non-empty fields; the zone and server IDs go under the keys "zone" and "server",
     * not under names ending in Id.
     */
    public static void putRoleInfo(JSONObject json, RoleInfo roleInfo)
            throws JSONException {

        if (roleInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(roleInfo.getRoleId())) {
            json.put("roleId", roleInfo.getRoleId());
        }

        if (!TextUtils.isEmpty(roleInfo.getRoleName())) {
            json.put("roleName", roleInfo.getRoleName());
        }

        if (!TextUtils.isEmpty(roleInfo.getRoleType())) {
            json.put("roleType", roleInfo.getRoleType());
        }

        if (!TextUtils.isEmpty(roleInfo.getZoneId())) {
            json.put("zone", roleInfo.getZoneId());
        }

        if (!TextUtils.isEmpty(roleInfo.getZoneName())) {
            json.put("zoneName", roleInfo.getZoneName());
        }

        if (!TextUtils.isEmpty(roleInfo.getServerId())) {
            json.put("server", roleInfo.getServerId());
        }

        if (!TextUtils.isEmpty(roleInfo.getServerName())) {
            json.put("serverName", roleInfo.getServerName());
        }

        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            // 防止roleLevel值是非数值情况发生
            try {
                // The level is stored as a number: "12" becomes 12, while a value that does not
                // parse, such as "abc", is written as 0 by the catch.
                json.put("roleLevel", Integer.valueOf(roleInfo.getRoleLevel()));
            } catch (Exception e) {
                json.put("roleLevel", 0);
            }
        }

        if (!TextUtils.isEmpty(roleInfo.getRoleVipLevel())) {
            json.put("roleVipLevel", roleInfo.getRoleVipLevel());
        }

        if (!TextUtils.isEmpty(roleInfo.getGender())) {
            json.put("gender", roleInfo.getGender());
        }

        if (!TextUtils.isEmpty(roleInfo.getPartyName())) {
            json.put("partyName", roleInfo.getPartyName());
        }
    }

    private static void putPayInfo(JSONObject json, PayInfo payInfo)
            throws JSONException {
        if (payInfo != null) {
            if (!TextUtils.isEmpty(payInfo.getCurrency())) {
                json.put("currency", payInfo.getCurrency());
            }
            // money is always written, even when currency and gameTradeNo are empty and left out.
            json.put("money", payInfo.getMoney());
            if (!TextUtils.isEmpty(payInfo.getGameTradeNo())) {
                json.put("gameTradeNo", payInfo.getGameTradeNo());
            }
        }
    }

    private static void putMap(JSONObject json, String key, Map<String, String> value)
            throws JSONException {
        if (value != null) {
            // The map's entries are copied into a new child JSONObject stored under the key.
            json.put(key, new JSONObject(value));
        }
    }
}
