// Stand-in for the Mobvista SDK (not available here): load() reports the unit's video loaded; show() reports it shown
// then closed as fully watched with its reward, on the main thread; a shown video is no longer ready.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MVRewardVideoHandler {
	private final String mUnitId;
	private RewardVideoListener mListener;
	private boolean mReady = false;

	public MVRewardVideoHandler(Context context, String unitId) {
		mUnitId = unitId;
	}

	public void setRewardVideoListener(RewardVideoListener listener) {
		mListener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mReady = true;
				mListener.onVideoLoadSuccess(mUnitId);
			}
		});
	}

	public boolean isReady() {
		return mReady;
	}

	public void show(String rewardId) {
		mReady = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onAdShow();
				// Fixed reward; rewardId is ignored, though the SDK uses it.
				mListener.onAdClose(true, "Virtual Item", 1f);
			}
		});
	}
}
