// Stand-in for Twitter Kit (not available here): TwitterCore holds the session manager.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;

    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
