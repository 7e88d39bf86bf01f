// Stand-in for Twitter Kit (not available here): keeps the active session in memory.
package com.twitter.sdk.android.core;

public class SessionManager {
    private TwitterSession activeSession;

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }
}
