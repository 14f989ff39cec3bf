/*
 * Sends analytics events through one FirebaseAnalytics client and, for most of them, bumps a local
 * EventCounter tally under a name starting with firebase_. initAnalytics must be called first: it
 * creates the client that every log method dereferences and stores the activity used as the
 * counter's context. Each typed method builds a Bundle with the standard parameter names for its
 * event. logCustomEvent and logFirebaseEvent take any event name, and logFirebaseEvent builds its
 * parameters from a JSON string.
 */
package com.velberia.sdk.third.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EventCounter;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyticsHelper {
    private static final String TAG = "FirebaseEvent";
    private static FirebaseAnalyticsHelper instance;
    private FirebaseAnalytics analytics;
    private Activity activity;

    public static FirebaseAnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseAnalyticsHelper();
        }
        return instance;
    }

    /**
     * Creates the client only once; later calls swap the stored activity but return the same
     * client.
     */
    public FirebaseAnalytics initAnalytics(Activity activity) {
        this.activity = activity;
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(activity);
        }
        return analytics;
    }


    public void logEgAccountSignUpEvent() {
        logSignUpEvent("EGAccount", new Bundle());
    }


    /**
     * Writes sign_up_method into the caller's Bundle, so that Bundle is changed in place. The
     * counter name is a plain concatenation, e.g. method EGAccount gives
     * firebase_sign_upEGAccount, and its context comes from EGSDKImpl rather than the stored
     * activity.
     */
    public void logSignUpEvent(String signUpMethod, Bundle params) {
        params.putString("sign_up_method", signUpMethod);
        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
        EventCounter.countEvent(EGSDKImpl.getInstance().getActivity(), "firebase_sign_up" + signUpMethod);
    }

    void logJoinGroupEvent(String groupId) {
        Bundle params = new Bundle();
        params.putString("group_id", groupId);
        analytics.logEvent(FirebaseAnalytics.Event.JOIN_GROUP, params);
        EventCounter.countEvent(activity, "firebase_join_group");
    }

    void logLevelUpEvent(String character, long level) {
        Bundle params = new Bundle();
        params.putString("character", character);
        params.putLong("level", level);
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
        EventCounter.countEvent(activity, "firebase_level_up");
    }

    void logPostScoreEvent(String character, long level, long score) {
        Bundle params = new Bundle();
        params.putString("character", character);
        params.putLong("level", level);
        params.putLong("score", score);
        analytics.logEvent(FirebaseAnalytics.Event.POST_SCORE, params);
        EventCounter.countEvent(activity, "firebase_post_score");
    }

    void logSelectContentEvent(String contentType, String itemId) {
        Bundle params = new Bundle();
        params.putString("content_type", contentType);
        params.putString("item_id", itemId);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        EventCounter.countEvent(activity, "firebase_select_content");
    }

    void logSpendVirtualCurrencyEvent(String itemName, String currencyName, long value) {
        Bundle params = new Bundle();
        params.putString("item_name", itemName);
        params.putString("virtual_currency_name", currencyName);
        params.putLong("value", value);
        analytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params);
        EventCounter.countEvent(activity, "firebase_spend_virtual_currency");
    }

    void logTutorialBeginEvent() {
        // Sends the event with no parameters (a null Bundle).
        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
        EventCounter.countEvent(activity, "firebase_tutorial_begin");
    }

    void logTutorialEndEvent() {
        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
        EventCounter.countEvent(activity, "firebase_tutorial_complete");
    }

    void logUnlockAchievementEvent(String achievementId) {
        Bundle params = new Bundle();
        params.putString("achievement_id", achievementId);
        analytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, params);
        EventCounter.countEvent(activity, "firebase_unlock_achievement");
    }

    void logLoginEvent(String method) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.METHOD, method);
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
        EventCounter.countEvent(activity, "firebase_login");
    }

    /**
     * Public route to logCustomEvent, which is package-private.
     */
    public void logEvent(String eventName, Bundle params) {
        logCustomEvent(eventName, params);
    }

    void logCustomEvent(String eventName, Bundle params) {
        analytics.logEvent(eventName, params);
        // The counter name is firebase_event_name plus the event name with no separator, e.g.
        // event boss gives firebase_event_nameboss.
        EventCounter.countEvent(activity, "firebase_event_name" + eventName);
    }
    
    void logFirebaseEvent(String eventName,String json){
        // Null or empty names are rejected with a log line. Empty or unparsable json yields a null
        // Bundle, so the event is still sent, just without parameters. Unlike the other log
        // methods, no EventCounter tally is kept here.
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "logFirebaseEvent: event name can not be empty...");
            return;
        }
        Bundle params = parseToBundle(json);
        analytics.logEvent(eventName, params);
    }

    // Copies every key of a JSON object into a Bundle as strings; null on empty or invalid input.
    private Bundle parseToBundle (String json){
        if (TextUtils.isEmpty(json)){
            return null;
        }
        Bundle params = new Bundle();
        try {
            // Every value goes through getString, so non-string values arrive as text: {"level":5}
            // puts the string "5" under level. A JSONException returns null instead of a partial
            // Bundle.
            JSONObject object = new JSONObject(json);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                if (object.has(key)){
                    params.putString(key,object.getString(key));
                }
            }
            return params;
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return null;
    }
}
