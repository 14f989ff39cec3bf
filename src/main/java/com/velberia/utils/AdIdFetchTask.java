/*
 * Runnable that performs the blocking advertising ID lookup in EgUtil.fetchAdvertiseId, so the
 * lookup can run on its own thread.
 */
package com.velberia.utils;

import android.content.Context;

final class AdIdFetchTask implements Runnable {
    final Context appContext;
    AdIdFetchTask(Context appContext){
        this.appContext = appContext;
    }
    @Override
    public void run() {

        EgUtil.fetchAdvertiseId(appContext);
    }
}
