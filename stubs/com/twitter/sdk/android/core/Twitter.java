// Stand-in for Twitter Kit (not available here): Twitter.initialize keeps the config; its logger serves the kit.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {
    private static final DefaultLogger DEFAULT_LOGGER = new DefaultLogger(Log.DEBUG);
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        getLogger().d("Twitter", "initialized for consumer key " + config.twitterAuthConfig.getConsumerKey());
    }

    public static DefaultLogger getLogger() {
        return config == null || config.logger == null ? DEFAULT_LOGGER : config.logger;
    }
}
