package com.velberia.sdk;

/**
 * debug is a mutable static, so changing it at runtime changes logging for the whole process.
 */
public class SdkConfig {
    /** Turns the SDK's EgUtil.log output on. */
    public static boolean debug = true;
}
