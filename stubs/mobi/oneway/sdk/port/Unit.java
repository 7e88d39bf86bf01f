// Stand-in for the Oneway ad SDK (not available here): the ad being shown (its AdShowActivity, id and placement).
package mobi.oneway.sdk.port;

import mobi.oneway.sdk.AdShowActivity;

public class Unit {
	private static AdShowActivity adShowActivity;
	private static int currentAdShowActivityId = -1;
	private static String currentPlacementId;

	public static void setAdShowActivity(AdShowActivity activity) {
		adShowActivity = activity;
	}

	public static AdShowActivity getAdShowActivity() {
		return adShowActivity;
	}

	public static void setCurrentAd(int activityId, String placementId) {
		currentAdShowActivityId = activityId;
		currentPlacementId = placementId;
	}

	public static int getCurrentAdShowActivityId() {
		return currentAdShowActivityId;
	}

	public static String getCurrentPlacementId() {
		return currentPlacementId;
	}
}
