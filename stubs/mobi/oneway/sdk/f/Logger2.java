// Stand-in for the Oneway ad SDK (not available here): logs through android.util.Log under the "Oneway" tag.
package mobi.oneway.sdk.f;

import android.util.Log;

import mobi.oneway.sdk.OnewaySdk;

public class Logger2 {
	private static boolean debug = false;

	public static void setDebug(boolean d) {
		debug = d;
	}

	public static void info(String msg) {
		Log.i(OnewaySdk.TAG, msg);
	}

	public static void info(String msg, Throwable t) {
		Log.i(OnewaySdk.TAG, msg, t);
	}

	public static void debug(String msg) {
		if (debug) {
			Log.d(OnewaySdk.TAG, msg);
		}
	}

	public static void error(String msg) {
		Log.e(OnewaySdk.TAG, msg);
	}
}
