package com.velberia.utils;

import java.util.Calendar;

public class TimeUtils {

    /**
     * This is in seconds, while getCurrentTime is in milliseconds; values from the two must not be
     * compared directly.
     */
    public static long getNowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Today at 00:00 local time, in the unit of getCurrentTime (ms). */
    public static long getIntervalStartTime() {
        // Uses the device's current time zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
