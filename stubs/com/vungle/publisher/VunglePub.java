// Stand-in for the Vungle SDK (not available here): init() succeeds and caches an ad, reported to the listeners as
// playable on the main thread; playAd() reports start then a successful end, and the next ad is cached.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
	private static final VunglePub sInstance = new VunglePub();

	private final AdConfig mGlobalAdConfig = new AdConfig();
	private final List<EventListener> mListeners = new ArrayList<EventListener>();
	private boolean mPlayable = false;

	public static VunglePub getInstance() {
		return sInstance;
	}

	public boolean init(Context context, String appId) {
		cacheAd();
		return true;
	}

	public AdConfig getGlobalAdConfig() {
		return mGlobalAdConfig;
	}

	public void setEventListeners(EventListener... listeners) {
		mListeners.clear();
		mListeners.addAll(Arrays.asList(listeners));
	}

	public boolean isAdPlayable() {
		return mPlayable;
	}

	public void playAd() {
		mPlayable = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventListener listener : mListeners) {
					listener.onAdPlayableChanged(false);
					listener.onAdStart();
					listener.onAdEnd(true, false);
				}
			}
		});
		cacheAd();
	}

	private void cacheAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mPlayable = true;
				for (EventListener listener : mListeners) {
					listener.onAdPlayableChanged(true);
				}
			}
		});
	}
}
