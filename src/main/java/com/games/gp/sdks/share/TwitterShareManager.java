/*
 * Shares to Twitter by opening the Twitter SDK's tweet composer with a text and an optional image,
 * logging the user in first when no valid session exists. Init reads the consumer key and secret
 * from DataCenter config and sets up the SDK only when both are non-empty, returning a listener
 * that forwards activity results to the auth client, or null otherwise. ShareTwitter stores the
 * caller's listener in two static places: mShareCallback reports a missing session directly, while
 * TwitterShareReceiver.mListener receives the composer's success, failure and cancel broadcasts.
 * Init must run first, because the later methods use the stored activity.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ad.util.DataCenter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

public class TwitterShareManager {
    private static final int TWEET_COMPOSER_REQUEST_CODE = 9901;
    /**
     * Recreated by each login call; the Init listener forwards results to whichever client is
     * current.
     */
    static TwitterAuthClient authClient;
    private static OnShareResult mShareCallback = null;
    private static Activity mActivity;
    public static OnResultListener Init(Activity activity){
        mActivity=activity;
        String keyStr = DataCenter.GetStringFromConfig("twitterKey", "");
        String keySecret = DataCenter.GetStringFromConfig("twitterSecret", "");
        // Trimming means keys holding only whitespace count as empty, so the SDK is not
        // initialized and null is returned.
        keyStr = keyStr.trim();
        keySecret = keySecret.trim();
        OnResultListener onResultListener = null;
        if (!TextUtils.isEmpty(keyStr) && !TextUtils.isEmpty(keySecret)) {
            onResultListener = new OnResultListener() {
                @Override
                public void OnResult(boolean bShow, Object data) {
                    if (data!=null && data instanceof ActivityResultData){
                        ActivityResultData activityResultData = (ActivityResultData) data;
                        // Results with any other request code are dropped.
                        if(authClient!=null && activityResultData.requestCode==TWEET_COMPOSER_REQUEST_CODE){
                            authClient.onActivityResult(activityResultData.requestCode, activityResultData.resultCode, activityResultData.intent);
                        }
                    }
                }
            };
            TwitterConfig config = new TwitterConfig.Builder(activity)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(keyStr, keySecret))
                    .build();
            Twitter.initialize(config);
        }
        return onResultListener;
    }

    /**
     * Reports false without an activity; otherwise it reports true or false from the authorization
     * result.
     */
    private static void login(OnResultListener callback) {
        if(mActivity == null) {
            if(callback != null) {
                callback.OnResult(false, null);
            }
        } else {
            authClient = new TwitterAuthClient();
            authClient.authorize(mActivity, new Callback<TwitterSession>() {
                @Override
                public void failure(TwitterException exception) {
                    if(callback != null) {
                        callback.OnResult(false, null);
                    }

                }

                @Override
                public void success(Result<TwitterSession> result) {
                    if(callback != null) {
                        callback.OnResult(true, null);
                    }

                }
            });
        }
    }

    /**
     * The login outcome flag is ignored: the active session is read again afterwards, so
     * doShareLogic decides by whether a session now exists.
     */
    public static void ShareTwitter(final String imgPath,final String title, OnShareResult callback){
        mShareCallback=callback;
        TwitterShareReceiver.mListener = callback;
        final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // A session is reused only when it has an auth token that has not expired.
        if(session == null || session.getAuthToken() == null || session.getAuthToken().isExpired()) {
            Log.e("Unity", "login");
            login(new OnResultListener() {
                @Override
                public void OnResult(boolean bShow, Object data) {
                    doShareLogic(imgPath, title, TwitterCore.getInstance().getSessionManager().getActiveSession());
                }
            });
        } else {
            doShareLogic(imgPath, title, session);
        }
    }

    /**
     * With no session the stored callback gets OnFailed; otherwise the composer is opened with the
     * store link for this app's package appended directly to the title, so any separating space
     * must come from the title.
     */
    private static void doShareLogic(String imgPath,String title, TwitterSession session){
        if(session == null) {
            if(mShareCallback != null) {
                mShareCallback.OnFailed();
            }
        } else {
            if(!TextUtils.isEmpty(imgPath) && !imgPath.startsWith("file:")) {
                imgPath = "file://" + imgPath;
            }

            String packageName = mActivity.getPackageName();
            ComposerActivity.Builder builder = new ComposerActivity.Builder(mActivity).session(session);
            if(!TextUtils.isEmpty(imgPath)){
                builder.image(Uri.parse(imgPath));
            }
            // Started with startActivity, not for a result, so the share outcome reaches the
            // caller only through TwitterShareReceiver's broadcasts.
            mActivity.startActivity(builder.text(title+"https://play.google.com/store/apps/details?id=" + packageName).createIntent());
        }
    }
}
