// Stand-in for the Facebook SDK (not available here; no Graph server): executeAsync answers on the main thread,
// with no error when the request has an access token and, for a photo post, the photo bytes ("source"),
// with an error otherwise.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(execute());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private FacebookRequestError execute() {
        Log.d("FacebookSdk", httpMethod + " " + graphPath);
        if (accessToken == null || TextUtils.isEmpty(accessToken.getToken())) {
            return new FacebookRequestError("An active access token must be used to query information about the current user.");
        }
        byte[] source = parameters == null ? null : parameters.getByteArray("source");
        if (graphPath.endsWith("photos") && (source == null || source.length == 0)) {
            return new FacebookRequestError("(#324) Requires upload file");
        }
        return null;
    }
}
