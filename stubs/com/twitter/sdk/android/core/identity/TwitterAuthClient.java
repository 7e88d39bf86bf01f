// Stand-in for Twitter Kit (not available here; no Twitter app or OAuth page): authorize gives a new session.
// The result the auth activity would return (RESULT_OK) is handed, on the main thread, to onActivityResult under
// the kit's auth request code, which makes the session active and reports success (any other result code
// reports failure).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {
    private static final int AUTH_REQUEST_CODE = 140;

    private Callback<TwitterSession> pendingCallback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        Twitter.getLogger().d("Twitter", "authorize from " + activity.getPackageName());
        // A null callback is stored here, where Twitter Kit throws IllegalArgumentException.
        pendingCallback = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onActivityResult(AUTH_REQUEST_CODE, Activity.RESULT_OK, null);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTH_REQUEST_CODE || pendingCallback == null) {
            return;
        }
        Callback<TwitterSession> callback = pendingCallback;
        pendingCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(UUID.randomUUID().toString()));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<TwitterSession>(session));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }
}
