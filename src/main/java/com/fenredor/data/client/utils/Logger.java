package com.fenredor.data.client.utils;

import android.util.Log;

/**
 * Writes to android.util.Log under the simple class name (a log tag holds at most 23 characters).
 */
public class Logger {
    private static final int MAX_TAG_LENGTH = 23;

    private String tag = null;

    public Logger(String name) {
        // Keeps the part after the last dot. A name with no dot is used whole, because lastIndexOf
        // gives -1.
        String tag = name.substring(name.lastIndexOf('.') + 1);
        // For example, a 30-char simple name keeps its first 23 chars.
        this.tag = tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void w(String msg) {
        Log.w(tag, msg);
    }

    public void w(String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
