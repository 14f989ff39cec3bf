/*
 * Stand-in for Facebook SDK 4.x com.facebook.share.widget.GameRequestDialog. No friend picker is shown: the
 * request is sent by the user that the setting FacebookSdk.USER_PROPERTY names to the ids given with setTo
 * (none when none are given), or "cancelled" when no user is set. A request without a message is an error,
 * as in the SDK. The answer reaches the registered callback through the CallbackManager on the main thread.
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
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private static final String EXTRA_REQUEST_ID = "request";
    private static final String EXTRA_TO = "to";
    private static final String EXTRA_ERROR = "error";

    private static int requestCount;

    private final Activity activity;
    private CallbackManager callbackManager;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.GAME_REQUEST_CODE,
                new RequestCallback(callback));
    }

    public void show(GameRequestContent content) {
        String user = FacebookSdk.getConfiguredUser();
        Intent data = new Intent();
        int resultCode = Activity.RESULT_OK;
        ArrayList<String> to = new ArrayList<String>();
        if (content.getTo() != null) {
            for (String id : content.getTo().split(",")) {
                if (id.trim().length() > 0) {
                    to.add(id.trim());
                }
            }
        }
        if (content.getMessage() == null) {
            data.putExtra(EXTRA_ERROR, "Must specify a message for the game request");
        } else if (user == null) {
            resultCode = Activity.RESULT_CANCELED;
        } else {
            data.putExtra(EXTRA_REQUEST_ID, nextRequestId());
            data.putStringArrayListExtra(EXTRA_TO, to);
        }
        Log.i("FacebookStandIn", "game request \"" + content.getMessage() + "\" " + content.getActionType()
                + " to " + to + " by " + (user == null ? "nobody (cancelled)" : user));
        CallbackManagerImpl.answer(callbackManager, CallbackManagerImpl.GAME_REQUEST_CODE, resultCode, data);
    }

    private static synchronized String nextRequestId() {
        requestCount++;
        return String.valueOf(requestCount);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private static final class RequestCallback implements CallbackManagerImpl.Callback {
        private final FacebookCallback<Result> callback;

        RequestCallback(FacebookCallback<Result> callback) {
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data.getStringExtra(EXTRA_ERROR) != null) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else {
                callback.onSuccess(new Result(data.getStringExtra(EXTRA_REQUEST_ID),
                        data.getStringArrayListExtra(EXTRA_TO)));
            }
            return true;
        }
    }
}
