// Stand-in for the AppLovin SDK (not available here): a loaded ad of the default zone, numbered in load order.
package com.applovin.sdk;

public class AppLovinAd {
	private static long sLastId = 0;

	private final String mType;
	private final long mId;

	public AppLovinAd(String type) {
		mType = type;
		mId = ++sLastId;
	}

	public String getType() {
		return mType;
	}

	public long getAdIdNumber() {
		return mId;
	}

	public String getZoneId() {
		return null; // the default zone has no id
	}
}
