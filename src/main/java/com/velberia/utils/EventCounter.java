package com.velberia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local count of the analytics events sent, one number per event name.
 */
public class EventCounter {
    static final String FILE = "eg_event_count";

    public static int countEvent(Context context, String name) {
        if (DialogUtils.isContextNull(context))
            return 0;
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // An unseen name starts at 1. commit writes synchronously, so the count is stored before
        // it is returned. With no context the result is 0, which no real count can be.
        int count = sp.getInt(name, 0) + 1;
        sp.edit().putInt(name, count).commit();
        EgUtil.log("EventCounter", name + " = " + count);
        return count;
    }
}
