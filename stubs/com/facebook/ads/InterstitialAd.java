// Stand-in for Facebook Audience Network (not available here): loadAd() reports loaded; show() reports displayed then
// dismissed, on the main thread; a shown ad is no longer loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final String mPlacementId;
	private InterstitialAdListener mListener;
	private boolean mLoaded = false;

	public InterstitialAd(Context context, String placementId) {
		mPlacementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mLoaded = true;
				mListener.onAdLoaded(InterstitialAd.this);
			}
		});
	}

	public boolean isAdLoaded() {
		return mLoaded;
	}

	public boolean show() {
		if (!mLoaded) {
			return false;
		}
		mLoaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onInterstitialDisplayed(InterstitialAd.this);
				mListener.onLoggingImpression(InterstitialAd.this);
				mListener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
		return true;
	}

	@Override
	public String getPlacementId() {
		return mPlacementId;
	}
}
