// Stand-in for the Oneway ad SDK (not available here): holds the app id, the publisher's listener and the context.
package mobi.oneway.sdk.a;

import android.content.Context;

import mobi.oneway.sdk.OnewaySdkListener;

public class SdkConfig {
	private static String appId;
	private static OnewaySdkListener listener;
	private static Context context;

	public static void setAppId(String id) {
		appId = id;
	}

	public static void setListener(OnewaySdkListener l) {
		listener = l;
	}

	public static OnewaySdkListener getListener() {
		return listener;
	}

	public static void setContext(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}
}
