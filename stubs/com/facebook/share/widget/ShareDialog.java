/*
 * Stand-in for Facebook SDK 4.x com.facebook.share.widget.ShareDialog. No dialog is shown: content is checked as
 * the SDK checks it (a photo share needs a picture), then posted as the user that the setting
 * FacebookSdk.USER_PROPERTY names, or "cancelled" when none is set. The answer reaches the registered callback
 * through the CallbackManager on the main thread.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    static final String EXTRA_POST_ID = "postId";
    static final String EXTRA_ERROR = "error";

    private static int postCount;

    private final Activity activity;
    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new ShareCallback(callback));
    }

    public void show(ShareLinkContent content) {
        share("link " + content.getContentUrl(), null);
    }

    public void show(SharePhotoContent content) {
        String error = content.getPhotos().isEmpty() ? "Must specify at least one Photo in SharePhotoContent." : null;
        for (SharePhoto photo : content.getPhotos()) {
            if (photo.getBitmap() == null) {
                error = "SharePhoto does not have a Bitmap or ImageUrl specified";
            }
        }
        share(content.getPhotos().size() + " photo(s)", error);
    }

    private void share(String what, String error) {
        String user = FacebookSdk.getConfiguredUser();
        Intent data = new Intent();
        int resultCode = Activity.RESULT_OK;
        if (error != null) {
            data.putExtra(EXTRA_ERROR, error);
        } else if (user == null) {
            resultCode = Activity.RESULT_CANCELED;
        } else {
            data.putExtra(EXTRA_POST_ID, nextPostId(user));
        }
        Log.i("FacebookStandIn", "share " + what + " by " + (user == null ? "nobody (cancelled)" : user)
                + (error == null ? "" : ": " + error));
        CallbackManagerImpl.answer(callbackManager, CallbackManagerImpl.SHARE_REQUEST_CODE, resultCode, data);
    }

    private static synchronized String nextPostId(String user) {
        postCount++;
        return (user.hashCode() & 0x7fffffffL) + "_" + postCount;
    }

    private static final class ShareCallback implements CallbackManagerImpl.Callback {
        private final FacebookCallback<Sharer.Result> callback;

        ShareCallback(FacebookCallback<Sharer.Result> callback) {
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data.getStringExtra(EXTRA_ERROR) != null) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else {
                callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
            }
            return true;
        }
    }
}
