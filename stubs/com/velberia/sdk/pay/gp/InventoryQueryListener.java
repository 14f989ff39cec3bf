/*
 * Stand-in for the Play billing v3 helper's (Google's IabHelper sample) listener of the inventory query, under the
 * top-level name the callers use.
 */
package com.velberia.sdk.pay.gp;

public interface InventoryQueryListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
