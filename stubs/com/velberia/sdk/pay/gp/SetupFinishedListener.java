/*
 * Stand-in for the Play billing v3 helper's (Google's IabHelper sample) listener of the billing setup, under the
 * top-level name the callers use.
 */
package com.velberia.sdk.pay.gp;

public interface SetupFinishedListener {
    void onSetupFinished(IabResult result);
}
