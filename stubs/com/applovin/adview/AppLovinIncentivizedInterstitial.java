// Stand-in for the AppLovin SDK (not available here): preload() reports a rewarded video loaded; show() reports
// displayed, playback began, reward verified, playback ended (fully watched) and hidden, on the main thread, and
// uses the ad up (preload again for the next one).
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
	private AppLovinAd mAd;

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(final AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mAd = new AppLovinAd("VIDEOA");
				listener.adReceived(mAd);
			}
		});
	}

	public boolean isAdReadyToDisplay() {
		return mAd != null;
	}

	public void show(Context context, final AppLovinAdRewardListener rewardListener,
			final AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener) {
		final AppLovinAd ad = mAd;
		mAd = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				displayListener.adDisplayed(ad);
				playbackListener.videoPlaybackBegan(ad);
				rewardListener.userRewardVerified(ad, new HashMap<String, String>());
				playbackListener.videoPlaybackEnded(ad, 100, true);
				displayListener.adHidden(ad);
			}
		});
	}
}
