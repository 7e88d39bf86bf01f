// Stand-in for Unity Ads (not available here): told when a placement is ready and when an ad starts and finishes.
package com.unity3d.ads;

public interface IUnityAdsListener {
	void onUnityAdsReady(String placementId);

	void onUnityAdsStart(String placementId);

	void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

	void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
