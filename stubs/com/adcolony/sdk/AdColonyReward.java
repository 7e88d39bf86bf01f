// Stand-in for the AdColony SDK (not available here): the reward given for a watched rewarded-zone ad.
package com.adcolony.sdk;

public class AdColonyReward {
	private final String mName;
	private final int mAmount;
	private final boolean mSuccess;

	AdColonyReward(String name, int amount, boolean success) {
		mName = name;
		mAmount = amount;
		mSuccess = success;
	}

	public String getRewardName() {
		return mName;
	}

	public int getRewardAmount() {
		return mAmount;
	}

	public boolean success() {
		return mSuccess;
	}
}
