/*
 * Stand-in for the Facebook SDK's GraphRequest; not the real SDK and no Graph server. It answers
 * later on the main looper from the signed-in user: GET "me" gives the profile's id and name, GET
 * "me/permissions" the token's granted and declined permissions; anything else an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Callback mCallback;
    private HttpMethod mHttpMethod = HttpMethod.GET;
    private Bundle mParameters = new Bundle();
    private Object mTag = null;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mCallback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        mHttpMethod = httpMethod;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /**
     * Unlike the real SDK, which sends the request to the Graph API, this stub builds the answer
     * locally and posts it to the main looper.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(execute()));
    }

    private GraphResponse execute() {
        Profile profile = Profile.getCurrentProfile();
        try {
            // Parameters are ignored, so "me" always gives only id and name, whatever fields the
            // parameters ask for.
            if (mHttpMethod == HttpMethod.GET && mGraphPath.equals("me") && profile != null) {
                return new GraphResponse(new JSONObject().put("id", profile.getId()).put("name", profile.getName()), null);
            }
            if (mHttpMethod == HttpMethod.GET && mGraphPath.equals("me/permissions")) {
                JSONArray data = new JSONArray();
                for (String permission : mAccessToken.getPermissions()) {
                    data.put(new JSONObject().put("permission", permission).put("status", "granted"));
                }
                for (String permission : mAccessToken.getDeclinedPermissions()) {
                    data.put(new JSONObject().put("permission", permission).put("status", "declined"));
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
        return new GraphResponse(null, new FacebookException("unsupported request " + mTag + ": "
                + mHttpMethod + " " + mGraphPath + " " + mParameters));
    }
}
