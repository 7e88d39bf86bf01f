// Stand-in for the AppLovin SDK (not available here): told the result of a rewarded video's reward check.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
	void userRewardVerified(AppLovinAd ad, Map<String, String> response);

	void userOverQuota(AppLovinAd ad, Map<String, String> response);

	void userRewardRejected(AppLovinAd ad, Map<String, String> response);

	void validationRequestFailed(AppLovinAd ad, int responseCode);

	void userDeclinedToViewAd(AppLovinAd ad);
}
