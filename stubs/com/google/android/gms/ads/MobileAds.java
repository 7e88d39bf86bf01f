// Stand-in for Google Mobile Ads (not available here): initialisation succeeds; the one rewarded video object loads
// on request and, shown, reports opened, started, rewarded and closed on the main thread (then it is no longer loaded).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
	private static RewardedVideoAd sRewardedVideoAd;

	public static void initialize(Context context, String applicationCode) {
		// nothing to set up: the stand-in needs no account or network
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		if (sRewardedVideoAd == null) {
			sRewardedVideoAd = new Rewarded();
		}
		return sRewardedVideoAd;
	}

	private static class Rewarded implements RewardedVideoAd {
		private RewardedVideoAdListener mListener;
		private boolean mLoaded = false;

		@Override
		public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
			mListener = listener;
		}

		@Override
		public void loadAd(String adUnitId, AdRequest request) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mLoaded = true;
					mListener.onRewardedVideoAdLoaded();
				}
			});
		}

		@Override
		public boolean isLoaded() {
			return mLoaded;
		}

		@Override
		public void show() {
			if (!mLoaded) {
				return;
			}
			mLoaded = false;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mListener.onRewardedVideoAdOpened();
					mListener.onRewardedVideoStarted();
					mListener.onRewarded(new RewardItem() {
					});
					mListener.onRewardedVideoAdClosed();
				}
			});
		}
	}
}
