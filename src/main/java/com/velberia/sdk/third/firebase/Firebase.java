/*
 * Gives the game side one lazily created facade that forwards each analytics call unchanged to the
 * FirebaseAnalyticsHelper singleton, renaming some methods on the way (logSelectConEvent to
 * logSelectContentEvent, logLoginSuccess to logLoginEvent). initFirebase must run before any log
 * call, because that call creates the helper's FirebaseAnalytics client, which every forwarded
 * call uses.
 */
package com.velberia.sdk.third.firebase;

import android.app.Activity;
import android.os.Bundle;

public class Firebase {
    private static Firebase instance;
    private Activity activity;


    public static Firebase getInstance() {
        if (instance == null) {
            instance = new Firebase();
        }
        return instance;
    }

    /**
     * Stores the activity here and hands it to the helper, which builds its FirebaseAnalytics
     * client on the first call only; calling it again just updates the stored activity.
     */
    public void initFirebase(Activity activity) {
        this.activity = activity;
        FirebaseAnalyticsHelper.getInstance().initAnalytics(activity);
    }

    public void logJoinGroupEvent(String groupId) {
        FirebaseAnalyticsHelper.getInstance().logJoinGroupEvent(groupId);
    }

    public void logLevelUpEvent(String character, long level) {
        FirebaseAnalyticsHelper.getInstance().logLevelUpEvent(character, level);
    }

    public void logPostScoreEvent(String character, long level, long score) {
        FirebaseAnalyticsHelper.getInstance().logPostScoreEvent(character, level, score);
    }

    public void logSelectConEvent(String contentType, String itemId) {
        FirebaseAnalyticsHelper.getInstance().logSelectContentEvent(contentType, itemId);
    }

    public void logSpendVisualCurEvent(String itemName, String currencyName, long value) {
        FirebaseAnalyticsHelper.getInstance().logSpendVirtualCurrencyEvent(itemName, currencyName, value);
    }

    public void logTutorialBeginEvent() {
        FirebaseAnalyticsHelper.getInstance().logTutorialBeginEvent();
    }

    public void logTutorialEndEvent() {
        FirebaseAnalyticsHelper.getInstance().logTutorialEndEvent();
    }

    public void logUnlockAchivEvent(String achievementId) {
        FirebaseAnalyticsHelper.getInstance().logUnlockAchievementEvent(achievementId);
    }

    public void logCustomeEvent(String eventName, Bundle params) {
        FirebaseAnalyticsHelper.getInstance().logCustomEvent(eventName, params);
    }

    public void logLoginSuccess(String loginType) {
        FirebaseAnalyticsHelper.getInstance().logLoginEvent(loginType);
    }
    
    /**
     * eventName must be non-empty and json should be JSON object text; the helper turns each of
     * its keys into a string event parameter.
     */
    public void logFirebaseEvent(String eventName,String json){
        FirebaseAnalyticsHelper.getInstance().logFirebaseEvent(eventName,json);
    }
}
