// Stand-in for Facebook Audience Network (not available here): an AdListener also told of display and dismissal.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
