/*
 * Sends analytics events through the Facebook AppEventsLogger, building a new logger for each
 * call. Registration events carry their method in a fresh Bundle and also bump a local counter
 * keyed by "fb_sign_up" plus the method. Third-party registrations are chosen by account type and
 * guarded by a stored per-key flag, and they are also sent to Firebase Analytics.
 */
package com.velberia.sdk.third.fbv4;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.sdk.third.firebase.FirebaseAnalyticsHelper;
import com.velberia.utils.EventCounter;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook SDK 事件上报
 */
public class FbAppEvents {
    private static final String TAG = "FbAppEvent";

    /**
     * No logger is cached, so each event gets its own logger for the given context.
     */
    public static AppEventsLogger getLogger(Context context) {
        return AppEventsLogger.newLogger(context);
    }

    public static Bundle newBundle() {
        return new Bundle();
    }

    /**
     * Logs on every call, without the stored-flag check used for third-party registrations.
     */
    public static void logRegistration(Context context, String registrationMethod) {
        AppEventsLogger logger = getLogger(context);
        Bundle bundle = newBundle();
        logRegistrationEvent(logger, bundle, registrationMethod);
    }

    public static void logAccountRegistration(Context context) {
        logRegistration(context, "EGAccount");
    }

    private static void logRegistrationEvent(AppEventsLogger logger, Bundle bundle, String registrationMethod) {
        bundle.putString("fb_registration_method", registrationMethod);
        logger.logEvent("fb_mobile_complete_registration", bundle);
        // The method is appended with no separator, so "Google" gives the key "fb_sign_upGoogle".
        // The counter uses the SDK's current activity, not the logger's context.
        EventCounter.countEvent(EGSDKImpl.getInstance().getActivity(), "fb_sign_up" + registrationMethod);
    }

    public static void logThirdPartyRegistration(EGSDK.UserInfo info) {
        EGSDKImpl sdk = EGSDKImpl.getInstance();
        AppEventsLogger logger = getLogger(sdk.getActivity());
        Bundle bundle = newBundle();

        // Type "1" keys on game id plus "devicereg", so game "123" uses "123devicereg" whatever
        // the user. Type "3" (Facebook) and type "4" (Google) key on game id plus the long uid. A
        // null or any other type logs nothing.
        if (info.thirdAccountType != null) {
            if ("1".equals(info.thirdAccountType)) {
                logRegistrationOnce(logger, bundle, sdk.getGameId() + "devicereg", "Device");
            } else if ("3".equals(info.thirdAccountType)) {
                logRegistrationOnce(logger, bundle, sdk.getGameId() + info.longUid, "Facebook");
            } else if ("4".equals(info.thirdAccountType)) {
                logRegistrationOnce(logger, bundle, sdk.getGameId() + info.longUid, "Google");
            }
        }
    }

    // Logs the registration only while the stored flag for this key is not "no", then sets it
    private static void logRegistrationOnce(AppEventsLogger logger, Bundle bundle, String key, String method) {
        EGSDKImpl sdk = EGSDKImpl.getInstance();
        String value = SdkPrefs.getLocalValueOrEmpty(sdk.getActivity(),key);
        // Only the exact, case-sensitive value "no" blocks the event.
        if (!value.equals("no")) {
            logRegistrationEvent(logger, bundle, method);
            // Firebase gets the same bundle, which already holds fb_registration_method, under the
            // method itself as the event name, for example "Device".
            FirebaseAnalyticsHelper.getInstance().logEvent(method, bundle);
            SdkPrefs.setNotShownFlag(sdk.getActivity(), key);
        }
    }

    public static void logLevelAchieved(Context context, int lv) {
        AppEventsLogger logger = getLogger(context);
        // The level goes in as the event's value to sum, widened to double, not as a named
        // parameter.
        logger.logEvent("fb_mobile_level_achieved", lv);
    }

    public static void logTutorialCompletion(Context context) {
        AppEventsLogger logger = getLogger(context);
        logger.logEvent("fb_mobile_tutorial_completion");
    }

    public static void logPurchase(Context context,double amount) {
        AppEventsLogger logger = getLogger(context);
        // Every purchase is reported in USD. BigDecimal.valueOf keeps the double's decimal form,
        // so 4.99 stays 4.99.
        logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance("USD"));
    }

    public void logCustomEvent(Context context,String name){
        AppEventsLogger logger = getLogger(context);
        logger.logEvent(name);
    }
}
