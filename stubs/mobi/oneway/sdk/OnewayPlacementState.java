// Stand-in for the Oneway ad SDK (not available here): the showing ability of a placement.
package mobi.oneway.sdk;

public enum OnewayPlacementState {
	READY,
	NOT_AVAILABLE
}
