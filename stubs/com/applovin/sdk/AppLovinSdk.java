// Stand-in for the AppLovin SDK (not available here): initialisation always succeeds; one SDK instance.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	private static final AppLovinSdk sInstance = new AppLovinSdk();

	public static void initializeSdk(Context context) {
		// nothing to set up: the stand-in needs no key or network
	}

	public static AppLovinSdk getInstance(Context context) {
		return sInstance;
	}
}
