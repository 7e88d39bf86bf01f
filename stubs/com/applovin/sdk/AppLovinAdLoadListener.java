// Stand-in for the AppLovin SDK (not available here): told when an ad is loaded (or fails to).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);

	void failedToReceiveAd(int errorCode);
}
