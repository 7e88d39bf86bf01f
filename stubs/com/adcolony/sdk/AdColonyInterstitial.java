// Stand-in for the AdColony SDK (not available here): a filled ad; show() reports opened, the reward (rewarded zones
// only, as the app's AdColony dashboard sets them: AdColony.REWARDED_ZONES) and closed on the main thread; once shown
// it is expired.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
	private final String mZoneId;
	private final AdColonyInterstitialListener mListener;
	private boolean mShown = false;

	AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
		mZoneId = zoneId;
		mListener = listener;
	}

	public String getZoneID() {
		return mZoneId;
	}

	public boolean isExpired() {
		return mShown;
	}

	public boolean show() {
		if (mShown) {
			return false;
		}
		mShown = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onOpened(AdColonyInterstitial.this);
				if (AdColony.REWARDED_ZONES.contains(mZoneId) && AdColony.sRewardListener != null) {
					AdColony.sRewardListener.onReward(new AdColonyReward("Virtual Item", 1, true));
				}
				mListener.onClosed(AdColonyInterstitial.this);
			}
		});
		return true;
	}
}
