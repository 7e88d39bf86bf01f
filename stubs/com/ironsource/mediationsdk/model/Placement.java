// Stand-in for the IronSource SDK (not available here): the placement a rewarded video was shown at, with its reward.
package com.ironsource.mediationsdk.model;

public class Placement {
	private final String mRewardName;
	private final int mRewardAmount;

	public Placement(String rewardName, int rewardAmount) {
		mRewardName = rewardName;
		mRewardAmount = rewardAmount;
	}

	public String getRewardName() {
		return mRewardName;
	}

	public int getRewardAmount() {
		return mRewardAmount;
	}
}
