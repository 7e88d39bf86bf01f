// Stand-in for the Oneway ad SDK (not available here): the state of each placement and the default placement id.
package mobi.oneway.sdk.a;

import java.util.HashMap;

import mobi.oneway.sdk.OnewayPlacementState;

public class PlacementManager {
	private static final String DEFAULT_PLACEMENT_ID = "default";
	private static final HashMap<String, OnewayPlacementState> states = new HashMap<String, OnewayPlacementState>();

	public static String getDefaultPlacementId() {
		return DEFAULT_PLACEMENT_ID;
	}

	public static void setPlacementState(String placementId, OnewayPlacementState state) {
		states.put(placementId, state);
	}

	public static OnewayPlacementState getPlacementState(String placementId) {
		OnewayPlacementState state = states.get(placementId);
		return state == null ? OnewayPlacementState.NOT_AVAILABLE : state;
	}

	public static OnewayPlacementState getDefaultPlacementState() {
		return getPlacementState(DEFAULT_PLACEMENT_ID);
	}

	public static boolean isPlacementReady(String placementId) {
		return getPlacementState(placementId) == OnewayPlacementState.READY;
	}

	public static boolean isDefaultPlacementReady() {
		return isPlacementReady(DEFAULT_PLACEMENT_ID);
	}
}
