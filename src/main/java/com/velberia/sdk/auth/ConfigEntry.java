/*
 * Plain data holder for one configuration entry of four public string fields, all null unless set
 * through the four-argument constructor.
 */
package com.velberia.sdk.auth;

public class ConfigEntry {
    public String key;
    public String value;
    public String label;
    public String extra;

    public ConfigEntry() {
        this.key = null;
        this.value = null;
        this.label = null;
        this.extra = null;
    }

    public ConfigEntry(String key, String value, String label, String extra) {
        this.key = key;
        this.value = value;
        this.label = label;
        this.extra = extra;
    }
}
