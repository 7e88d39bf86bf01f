// Stand-in for Facebook Audience Network (not available here): told when an ad loads, fails, is clicked or seen.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
