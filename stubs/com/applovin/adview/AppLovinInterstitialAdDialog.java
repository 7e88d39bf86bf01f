// Stand-in for the AppLovin SDK (not available here): the interstitial dialog made by AppLovinInterstitialAd.create.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public interface AppLovinInterstitialAdDialog {
	void setAdDisplayListener(AppLovinAdDisplayListener listener);

	void setAdLoadListener(AppLovinAdLoadListener listener);

	boolean isAdReadyToDisplay();

	void show();
}
