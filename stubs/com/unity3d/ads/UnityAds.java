// Stand-in for Unity Ads (not available here): the game is taken to have Unity's two stock placements, "video" (the
// default one) and "rewardedVideo"; initialize() makes both ready and reports each on the main thread.
// show(activity, placementId) plays the given placement: start, then finish COMPLETED, then it is ready again
// (reported as the real SDK re-caches).
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
	public enum FinishState {
		ERROR, SKIPPED, COMPLETED
	}

	public enum UnityAdsError {
		SHOW_ERROR
	}

	private static final String DEFAULT_PLACEMENT = "video";
	private static final String[] PLACEMENTS = {DEFAULT_PLACEMENT, "rewardedVideo"};

	private static IUnityAdsListener sListener;
	private static final Set<String> sReady = new HashSet<String>();

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		sListener = listener;
		for (String placement : PLACEMENTS) {
			cache(placement);
		}
	}

	public static boolean isReady(String placementId) {
		return sReady.contains(placementId);
	}

	public static void show(Activity activity, final String placementId) {
		sReady.remove(placementId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sListener.onUnityAdsStart(placementId);
				sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
			}
		});
		cache(placementId);
	}

	private static void cache(final String placement) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sReady.add(placement);
				sListener.onUnityAdsReady(placement);
			}
		});
	}
}
