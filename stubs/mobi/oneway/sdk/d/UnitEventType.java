// Stand-in for the Oneway ad SDK (not available here): AdShowActivity's lifecycle and key events.
package mobi.oneway.sdk.d;

public enum UnitEventType {
	ON_CREATE,
	ON_RESTORE,
	ON_START,
	ON_RESUME,
	ON_PAUSE,
	ON_STOP,
	ON_DESTROY,
	ON_STORE_CLOSE,
	KEY_DOWN
}
