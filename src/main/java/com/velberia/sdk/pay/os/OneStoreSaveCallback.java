/*
 * Receives the server's status map for the OneStore order ids saved on the device and forwards it
 * to OneStoreSavedOrderManager.removeOrders, with the activity captured when the check started.
 */
package com.velberia.sdk.pay.os;

import android.app.Activity;

import com.velberia.sdk.callback.StatusCallback;
import com.velberia.utils.EgUtil;

import java.util.Map;

class OneStoreSaveCallback implements StatusCallback {
    final OneStoreSavedOrderManager manager;
    final Activity activity;

    OneStoreSaveCallback(OneStoreSavedOrderManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onStatusesReceived(Map<String, Boolean> consumeData) {
        EgUtil.log("OnestorePay", "get save order .." + consumeData.size());
        // An empty reply leaves the stored orders untouched.
        if (consumeData.size() == 0) {
            return;
        }
        manager.removeOrders(consumeData, activity);
    }
}
