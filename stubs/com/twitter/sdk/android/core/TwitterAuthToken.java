// Stand-in for Twitter Kit (not available here): a user's OAuth 1.0a token (such tokens do not expire).
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;

    public TwitterAuthToken(String token) {
        this.token = token;
    }

    public boolean isExpired() {
        return false;
    }
}
