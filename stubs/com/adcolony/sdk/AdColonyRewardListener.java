// Stand-in for the AdColony SDK (not available here): receives the reward of a rewarded zone.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
	void onReward(AdColonyReward reward);
}
