// Stand-in for Twitter Kit's tweet composer (not available here; no Twitter server): the activity "posts" the
// tweet at once, as the kit's upload service does after the user taps Tweet, and broadcasts the outcome to the
// app's own package: UPLOAD_SUCCESS, or UPLOAD_FAILURE when there is no user token or the image file is missing.
// A device needs <activity android:name="com.twitter.sdk.android.tweetcomposer.ComposerActivity"/> in the
// manifest (the real kit's manifest brings it).
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;

public class ComposerActivity extends Activity {
    static final String EXTRA_USER_TOKEN = "EXTRA_USER_TOKEN";
    static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String token = intent.getStringExtra(EXTRA_USER_TOKEN);
        Uri imageUri = intent.getParcelableExtra(EXTRA_IMAGE_URI);
        boolean posted = !TextUtils.isEmpty(token)
                && (imageUri == null || new File(imageUri.getPath()).isFile());
        Twitter.getLogger().d("TweetUploadService", (posted ? "posted: " : "upload failed: ")
                + intent.getStringExtra(EXTRA_TEXT) + (imageUri == null ? "" : " + " + imageUri));
        Intent result = new Intent(posted ? UPLOAD_SUCCESS : UPLOAD_FAILURE);
        result.setPackage(getApplicationContext().getPackageName());
        sendBroadcast(result);
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri imageUri;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(context, ComposerActivity.class);
            intent.putExtra(EXTRA_USER_TOKEN, session.getAuthToken().token);
            intent.putExtra(EXTRA_IMAGE_URI, imageUri);
            intent.putExtra(EXTRA_TEXT, text);
            return intent;
        }
    }
}
