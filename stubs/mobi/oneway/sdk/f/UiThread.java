// Stand-in for the Oneway ad SDK (not available here): runs a task on the main thread.
package mobi.oneway.sdk.f;

import android.os.Handler;
import android.os.Looper;

public class UiThread {
	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
