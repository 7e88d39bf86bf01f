// Stand-in for the Oneway ad SDK (not available here): version, debug mode and initialised flag.
package mobi.oneway.sdk.a;

public class SdkInfo {
	private static boolean debugMode = false;
	private static boolean initialized = false;

	public static String getVersion() {
		return "stand-in";
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setInitialized(boolean inited) {
		initialized = inited;
	}
}
