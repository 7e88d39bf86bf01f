// Stand-in for the Mobvista SDK (not available here): told of an interstitial's load and show events.
package com.mobvista.msdk.out;

public interface InterstitialListener {
	void onInterstitialShowSuccess();

	void onInterstitialShowFail(String message);

	void onInterstitialLoadSuccess();

	void onInterstitialLoadFail(String message);

	void onInterstitialClosed();

	void onInterstitialAdClick();
}
