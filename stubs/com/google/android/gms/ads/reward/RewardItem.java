// Stand-in for Google Mobile Ads (not available here): the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
