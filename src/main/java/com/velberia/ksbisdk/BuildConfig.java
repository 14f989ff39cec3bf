package com.velberia.ksbisdk;

/**
 * Build constants of the ksbisdk library (release build).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
