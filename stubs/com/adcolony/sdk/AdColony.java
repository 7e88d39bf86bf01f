// Stand-in for the AdColony SDK (not available here): configure() takes the app's zones, a request for a configured
// zone reports filled (an unknown zone not filled) on the main thread; see AdColonyInterstitial for the show.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
	private static final Set<String> sZones = new HashSet<String>();
	// The app's AdColony dashboard: its rewarded (V4VC) zones, the video zones of cha.chg and of the server's ad_control.
	static final Set<String> REWARDED_ZONES = new HashSet<String>(Arrays.asList("vz1001video", "vz0000000000000000001"));
	static AdColonyRewardListener sRewardListener;

	public static boolean configure(Activity activity, String appId, String... zoneIds) {
		sZones.addAll(Arrays.asList(zoneIds));
		return true;
	}

	public static boolean setRewardListener(AdColonyRewardListener listener) {
		sRewardListener = listener;
		return true;
	}

	public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
		final boolean known = sZones.contains(zoneId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (known) {
					listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
				} else {
					listener.onRequestNotFilled(new AdColonyZone(zoneId));
				}
			}
		});
		return true;
	}
}
