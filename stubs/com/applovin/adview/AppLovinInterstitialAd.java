// Stand-in for the AppLovin SDK (not available here): the interstitial dialog. As the real SDK preloads on its own,
// an ad is loaded when a load listener is set and again after each one is hidden; show() reports displayed then
// hidden, on the main thread.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		return new Dialog();
	}

	private static class Dialog implements AppLovinInterstitialAdDialog {
		private AppLovinAdDisplayListener mDisplayListener;
		private AppLovinAdLoadListener mLoadListener;
		private AppLovinAd mAd;

		@Override
		public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
			mDisplayListener = listener;
		}

		@Override
		public void setAdLoadListener(AppLovinAdLoadListener listener) {
			mLoadListener = listener;
			preload();
		}

		@Override
		public boolean isAdReadyToDisplay() {
			return mAd != null;
		}

		@Override
		public void show() {
			final AppLovinAd ad = mAd;
			mAd = null;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mDisplayListener.adDisplayed(ad);
					mDisplayListener.adHidden(ad);
					preload();
				}
			});
		}

		private void preload() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mAd = new AppLovinAd("REGULAR");
					mLoadListener.adReceived(mAd);
				}
			});
		}
	}
}
