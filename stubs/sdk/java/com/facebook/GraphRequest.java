// Stand-in for the Facebook SDK GraphRequest: "me" answers with the signed-in profile, "/me/friends" with no friends.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Nothing goes over the network, unlike the SDK's request: the answer is built locally and
        // posted to the main looper, and the parameters and method are ignored.
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(answer())));
    }

    public void i() {
        executeAsync();
    }

    private JSONObject answer() {
        if (!"me".equals(graphPath)) {
            try {
                return new JSONObject().put("data", new JSONArray());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return accessToken == null ? null : accessToken.profile;
    }
}
