// Stand-in for Facebook Audience Network (not available here): a banner, a plain empty layout of the asked size;
// loadAd() reports loaded on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	private final String mPlacementId;
	private AdListener mListener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		mPlacementId = placementId;
		setMinimumWidth(adSize.width);
		setMinimumHeight(adSize.height);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onAdLoaded(AdView.this);
				}
			}
		});
	}

	public void destroy() {
		mListener = null;
	}

	@Override
	public String getPlacementId() {
		return mPlacementId;
	}
}
