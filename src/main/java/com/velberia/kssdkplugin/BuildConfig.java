package com.velberia.kssdkplugin;

/** What the plug-in module's build generated. */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
