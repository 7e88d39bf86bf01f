// Stand-in for Google Analytics (not available here; no collection server): send writes the hit to
// android.util.Log (tag GAv4).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    /**
     * Only logs; no crash handler.
     */
    public void enableExceptionReporting(boolean enable) {
        Log.i(GoogleAnalytics.TAG, "exception reporting: " + enable);
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        Log.i(GoogleAnalytics.TAG, "advertising id collection: " + enable);
    }

    public void send(Map<String, String> params) {
        Log.i(GoogleAnalytics.TAG, "hit: " + params);
    }
}
