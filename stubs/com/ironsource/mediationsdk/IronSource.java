// Stand-in for the IronSource SDK (not available here): init() makes a rewarded video available (as the real SDK
// loads it on its own) and loadInterstitial() makes an interstitial ready, reported on the main thread. Shows report
// opened, started, ended, rewarded, closed (video; then the next video becomes available) and opened, show succeeded,
// closed (interstitial); a shown ad is used up.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
	private static RewardedVideoListener sVideoListener;
	private static InterstitialListener sInterstitialListener;
	private static boolean sVideoAvailable = false;
	private static boolean sInterstitialReady = false;

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		sVideoListener = listener;
	}

	public static void setInterstitialListener(InterstitialListener listener) {
		sInterstitialListener = listener;
	}

	public static void init(Activity activity, String appKey) {
		loadVideo();
	}

	public static boolean isRewardedVideoAvailable() {
		return sVideoAvailable;
	}

	public static void showRewardedVideo() {
		sVideoAvailable = false;
		post(new Runnable() {
			@Override
			public void run() {
				sVideoListener.onRewardedVideoAdOpened();
				sVideoListener.onRewardedVideoAvailabilityChanged(false);
				sVideoListener.onRewardedVideoAdStarted();
				sVideoListener.onRewardedVideoAdEnded();
				sVideoListener.onRewardedVideoAdRewarded(new Placement("Virtual Item", 1));
				sVideoListener.onRewardedVideoAdClosed();
				loadVideo();
			}
		});
	}

	public static void loadInterstitial() {
		post(new Runnable() {
			@Override
			public void run() {
				sInterstitialReady = true;
				sInterstitialListener.onInterstitialAdReady();
			}
		});
	}

	public static boolean isInterstitialReady() {
		return sInterstitialReady;
	}

	public static void showInterstitial() {
		sInterstitialReady = false;
		post(new Runnable() {
			@Override
			public void run() {
				sInterstitialListener.onInterstitialAdOpened();
				sInterstitialListener.onInterstitialAdShowSucceeded();
				sInterstitialListener.onInterstitialAdClosed();
			}
		});
	}

	private static void loadVideo() {
		post(new Runnable() {
			@Override
			public void run() {
				sVideoAvailable = true;
				sVideoListener.onRewardedVideoAvailabilityChanged(true);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
