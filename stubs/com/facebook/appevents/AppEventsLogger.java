/*
 * Stand-in for Facebook SDK 4.x com.facebook.appevents.AppEventsLogger. Nothing is sent: each event is logged
 * and kept, as "name", "name valueToSum" or "name {key=value, ...}", in loggedEvents, which tests can read.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Currency;
import java.util.TreeSet;

public class AppEventsLogger {
    /** Every event logged in this process, oldest first. */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());


    public static void activateApp(Application application) {
        record("fb_mobile_activate_app", null, null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName, null, null);
    }

    public void logEvent(String eventName, double valueToSum) {
        record(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, null, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        // A null amount or currency throws here; the SDK logs an error and drops the purchase.
        parameters.putString("fb_currency", currency.getCurrencyCode());
        record("fb_mobile_purchase", purchaseAmount.doubleValue(), parameters);
    }

    private static void record(String eventName, Double valueToSum, Bundle parameters) {
        StringBuilder line = new StringBuilder(eventName);
        if (valueToSum != null) {
            line.append(' ').append(valueToSum);
        }
        if (parameters != null && !parameters.isEmpty()) {
            line.append(" {");
            String separator = "";
            for (String key : new TreeSet<String>(parameters.keySet())) {
                line.append(separator).append(key).append('=').append(parameters.get(key));
                separator = ", ";
            }
            line.append('}');
        }
        loggedEvents.add(line.toString());
        Log.i("AppEventsLogger", "event " + line);
    }
}
