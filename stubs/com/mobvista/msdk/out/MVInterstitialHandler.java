// Stand-in for the Mobvista SDK (not available here): preload() reports the interstitial loaded; show() reports it
// shown then closed, on the main thread.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MVInterstitialHandler {
	private InterstitialListener mListener;

	public MVInterstitialHandler(Context context, Map<String, Object> properties) {
	}

	public void setInterstitialListener(InterstitialListener listener) {
		mListener = listener;
	}

	public void preload() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onInterstitialLoadSuccess();
			}
		});
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onInterstitialShowSuccess();
				mListener.onInterstitialClosed();
			}
		});
	}
}
