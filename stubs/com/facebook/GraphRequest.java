/*
 * Stand-in for Facebook SDK 4.x com.facebook.GraphRequest. No Graph host is asked: the stand-in answers the
 * "me" node (fields id, name, token_for_business) from the signed-in stand-in user of the access token, and
 * an error for a missing or expired token or any other node. The answer comes on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new JSONObjectCallback(callback));
    }

    /**
     * The SDK returns a GraphRequestAsyncTask and runs the request off the main thread; here
     * nothing is returned and it runs on the main thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new ExecuteTask(this));
    }

    GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError(2500, "An active access token must be used"));
        }
        String path = graphPath == null ? "" : graphPath.replace("/", "");
        if (!"me".equals(path)) {
            return new GraphResponse(null, new FacebookRequestError(2500, "Unknown path components: " + graphPath));
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if ("id".equals(field)) {
                    object.put("id", accessToken.getUserId());
                } else if ("name".equals(field)) {
                    object.put("name", accessToken.userName);
                } else if ("token_for_business".equals(field)) {
                    // One business token per user, the same for every app of the business.
                    object.put("token_for_business", "tfb" + Long.toHexString(
                            (accessToken.getUserId() + "business").hashCode() & 0xffffffffL));
                } else {
                    return new GraphResponse(null, new FacebookRequestError(100, "Unknown field: " + field));
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(-1, e.toString()));
        }
        return new GraphResponse(object, null);
    }

    private static final class ExecuteTask implements Runnable {
        private final GraphRequest request;

        ExecuteTask(GraphRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            GraphResponse response = request.execute();
            if (request.callback != null) {
                request.callback.onCompleted(response);
            }
        }
    }

    private static final class JSONObjectCallback implements Callback {
        private final GraphJSONObjectCallback callback;

        JSONObjectCallback(GraphJSONObjectCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCompleted(GraphResponse response) {
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        }
    }
}
