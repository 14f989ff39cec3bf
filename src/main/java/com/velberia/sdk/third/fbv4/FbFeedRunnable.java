/*
 * Runs on the UI thread to store the feed parameters and mark FEED as pending before starting the
 * token step, so requestToken sees FEED.
 */
package com.velberia.sdk.third.fbv4;

import java.util.Map;

class FbFeedRunnable implements Runnable {
    final Fb fb;
    final Map<String, String> params;
    
    FbFeedRunnable(Fb fb, Map<String, String> params) {
        this.fb = fb;
        this.params = params;
    }
    
    @Override
    public void run() {
        fb.feedParams = params;
        fb.pendingAction = Fb.PendingAction.FEED;
        fb.requestToken();
    }
}
