package com.velberia.utils;

import android.content.Context;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.auth.ApiResult;
import com.velberia.sdk.auth.PayOrder;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.sdk.bean.AdvInfo;
import com.velberia.sdk.bean.TokenInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's answers: {"code":int, "message":text, "data":...}. No method returns null; a missing
 * body gives the network failure (-200), a body that is no JSON the server failure (-1).
 */
public class JsonParser {
    private static final String TAG = "JsonParser";
    /**
     * Only these online config keys are saved; any other key in the answer is ignored.
     */
    static final String[] CONFIG_KEYS = {"thirdpay", "bind_times", "interval_days", "is_show_bind", "in_review", "ad_times"};

    /** The answer's JSON object, or null when there is none; result gets the code and message. */
    private static JSONObject read(String json, ApiResult result) {
        // A null body is how EGHttpUtil reports a failed request.
        if (json == null) {
            result.resetToDefault();
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            // A JSON answer without "code" counts as a server failure (-1).
            result.code = o.optInt("code", -1);
            Object data = o.opt("data");
            // When data is present, message holds it as text, and a data object becomes its JSON
            // text. Answers whose data is a plain string, such as the device id and the Google
            // key, therefore arrive through message.
            result.message = (data != null && data != JSONObject.NULL) ? String.valueOf(data) : o.optString("message", "");
            return o;
        } catch (Exception e) {
            EgUtil.log(TAG, "bad answer " + json);
            result.setFailed();
            return null;
        }
    }

    /** The text of a field; null when it is missing or JSON null. */
    private static String str(JSONObject d, String key) {
        // Without the isNull check, a JSON null would come back as the text "null".
        return d.isNull(key) ? null : d.optString(key);
    }

    private static JSONObject data(JSONObject o) {
        // Never returns null, so callers can read fields without checks even after a failed read.
        JSONObject d = o == null ? null : o.optJSONObject("data");
        return d == null ? new JSONObject() : d;
    }

    public static ApiResult parseUidResult(String json) {
        ApiResult result = new ApiResult();
        read(json, result);
        return result;
    }

    public static ApiResult parseConfigResult(String json) {
        return parseUidResult(json);
    }

    public static ApiResult parseOrderResult(String json) {
        return parseUidResult(json);
    }

    public static boolean isValidString(String json) {
        return parseUidResult(json).code == 0;
    }

    public static int parseIntOrDefault(String s, int def) {
        return EgUtil.parseIntOrDefault(s, def);
    }

    public static TokenInfo parseTokenInfo(String json) {
        ApiResult r = new ApiResult();
        JSONObject d = data(read(json, r));
        TokenInfo info = new TokenInfo();
        info.setCode(r.code);
        // Unless code is 0, all fields stay unset.
        if (r.code == 0) {
            info.setId(str(d, "token"));
            info.setUid(str(d, "uid"));
            info.setExpireTime(d.optLong("expire_time"));
            info.setCreateTime(d.optLong("create_time"));
            info.setDeviceId(str(d, "device_id"));
        }
        return info;
    }

    public static EGSDK.UserInfo parseCpUserInfo(String json) {
        ApiResult r = new ApiResult();
        JSONObject d = data(read(json, r));
        EGSDK.UserInfo info = new EGSDK.UserInfo();
        info.code = r.code;
        if (r.code == 0) {
            info.uid = str(d, "uid");
            // When long_uid is missing or null, it takes the uid.
            info.longUid = d.isNull("long_uid") ? info.uid : d.optString("long_uid");
            info.token = str(d, "token");
            info.account = str(d, "account");
            info.isnew = d.optBoolean("isnew");
            info.phonebound = d.optBoolean("phone_bound");
            info.emailBound = d.optBoolean("email_bound");
            info.accountBound = d.optBoolean("account_bound");
            info.thirdUid = str(d, "third_uid");
            info.thirdAccountType = str(d, "third_account_type");
            info.thirdNickName = str(d, "third_nickname");
        }
        return info;
    }

    public static EGSDK.UserInfo parseAccountInfo(String json) {
        return parseCpUserInfo(json);
    }

    /** The device id the server made; kept as this device's id on success. */
    public static ApiResult parseAndroidId(String json, Context context) {
        ApiResult r = parseUidResult(json);
        // Only a non-empty payload is saved, so an error answer leaves the stored id as it was.
        if (r.code == 0 && r.message != null && r.message.length() > 0)
            SdkPrefs.saveAndroidId(context, r.message);
        return r;
    }

    /** The online config: each key the SDK reads is saved as the server sends it. */
    public static void parseParamConfig(String json, Context context) {
        ApiResult r = new ApiResult();
        JSONObject d = data(read(json, r));
        if (r.code != 0)
            return;
        for (String key : CONFIG_KEYS) {
            // A key missing from the answer keeps its earlier saved value. Numbers and booleans
            // are saved as their text.
            if (d.has(key))
                SdkPrefs.saveOnlineConfig(context, key, d.optString(key));
        }
    }

    public static void handleGoogleKey(String json, Context context) {
        ApiResult r = parseUidResult(json);
        if (r.code == 0 && r.message != null && r.message.length() > 0)
            SdkPrefs.saveGoogleKey(context, r.message);
    }

    /** data: [{"id":..., ...}, ...]; idList holds the ids. */
    public static AdvInfo parseAdvInfo(String json) {
        ApiResult r = new ApiResult();
        JSONObject o = read(json, r);
        AdvInfo info = new AdvInfo();
        info.setCode(r.code);
        List<String> ids = new ArrayList<String>();
        // data must be an array here. An object or a missing data leaves the id list empty and the
        // data unset.
        JSONArray list = o == null ? null : o.optJSONArray("data");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject ad = list.optJSONObject(i);
                // Entries that are not objects are skipped, and an entry without "id" adds "".
                if (ad != null)
                    ids.add(ad.optString("id"));
            }
            info.setData(list.toString());
        }
        info.setIdList(ids);
        return info;
    }

    /** What the ad page gets: the ads and the ids already shown (id -> time). */
    public static String buildAdvJson(AdvInfo advInfo, Map<String, String> shown) {
        JSONObject o = new JSONObject();
        try {
            // If the stored data is not a JSON array, this throws, and the object built so far is
            // returned, possibly {}.
            o.put("ads", advInfo == null || advInfo.getData() == null ? new JSONArray() : new JSONArray(advInfo.getData()));
            o.put("shown", new JSONObject(shown == null ? new HashMap<String, String>() : shown));
        } catch (Exception e) {
            EgUtil.log(TAG, "buildAdvJson " + e);
        }
        return o.toString();
    }

    /** payStatus = code; data: order_no, product_id (channelCode), product_name (extraData), order_token. */
    public static PayOrder parseOneStoreGood(String json) {
        ApiResult r = new ApiResult();
        JSONObject d = data(read(json, r));
        PayOrder order = new PayOrder();
        // Unlike the other parsers, the order fields are filled even when code is not 0.
        order.payStatus = r.code;
        order.orderNo = str(d, "order_no");
        order.channelCode = str(d, "product_id");
        order.extraData = str(d, "product_name");
        order.orderToken = str(d, "order_token");
        return order;
    }

    /** data: {order id: consumed}. */
    public static Map<String, Boolean> parseOrderStatus(String json) {
        ApiResult r = new ApiResult();
        JSONObject d = data(read(json, r));
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        Iterator<String> keys = d.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            // Only true or "true" gives true; any other value gives false.
            map.put(k, d.optBoolean(k));
        }
        return map;
    }

    /** The OneStore payment answer as flat strings ("code" "0000" = paid, "txid", "receipt", ...). */
    public static Map<String, String> parseOnePayInfo(String json) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // A null or non-JSON body gives an empty map, not an exception.
            JSONObject o = new JSONObject(json);
            JSONObject result = o.optJSONObject("result");
            flatten(o, map);
            // "result" is flattened after the top level, so its keys overwrite top-level keys of
            // the same name.
            if (result != null)
                flatten(result, map);
        } catch (Exception e) {
            EgUtil.log(TAG, "parseOnePayInfo " + e);
        }
        return map;
    }

    private static void flatten(JSONObject o, Map<String, String> map) {
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            Object v = o.opt(k);
            // Nested objects are dropped. Arrays are kept as their JSON text, and JSON null
            // becomes "null".
            if (!(v instanceof JSONObject))
                map.put(k, String.valueOf(v));
        }
    }

    public static String buildOrderIdJson(Map<String, String> orders) {
        JSONArray ids = new JSONArray();
        if (orders != null) {
            // Only the map's values go in, in its iteration order; the keys are not sent.
            for (String v : orders.values())
                ids.put(v);
        }
        return ids.toString();
    }
}
