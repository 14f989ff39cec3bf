/*
 * Passes a Facebook share dialog's outcome to the feed callback on the Fb object: 0 for success,
 * -2 for cancel and -1 for error. Each outcome is also logged.
 */
package com.velberia.sdk.third.fbv4;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.velberia.utils.EgUtil;

class FbShareCallback implements FacebookCallback<Sharer.Result> {


    final Fb fbManager;

    FbShareCallback(Fb fbManager){
        this.fbManager = fbManager;
    }

    @Override
    public void onSuccess(Sharer.Result result){
        handleResult(result);
    }

    @Override
    public void onCancel() {
        EgUtil.log("HelloFacebook", "Canceled");
        // With no feed callback set, the outcome is only logged.
        if(fbManager.feedCallback != null)
            fbManager.feedCallback.onFeedResult(-2);
    }

    @Override
    public void onError(FacebookException error) {
        if(fbManager.feedCallback != null)
            fbManager.feedCallback.onFeedResult(-1);
        String errorMsg = error.toString();
        EgUtil.log("HelloFacebook", String.format("Error: %s", errorMsg));
    }


    public void handleResult(Sharer.Result result) {

        EgUtil.log("HelloFacebook","Success!" + result.getPostId());
        if(fbManager.feedCallback != null)
            fbManager.feedCallback.onFeedResult(0);
    }
}
