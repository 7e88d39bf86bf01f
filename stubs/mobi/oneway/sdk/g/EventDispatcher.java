// Stand-in for the Oneway ad SDK (not available here): owns the ad WebView and receives AdShowActivity's
// events. In place of the web layer playing the video, the first resume of the current ad's activity
// finishes that activity and reports onAdFinish(COMPLETED) to the listener.
package mobi.oneway.sdk.g;

import android.content.Context;
import android.webkit.WebView;

import java.util.Arrays;

import mobi.oneway.sdk.AdShowActivity;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;
import mobi.oneway.sdk.a.SdkConfig;
import mobi.oneway.sdk.d.Module;
import mobi.oneway.sdk.d.UnitEventType;
import mobi.oneway.sdk.f.Logger2;
import mobi.oneway.sdk.port.Unit;

public class EventDispatcher {
	private static EventDispatcher instance;

	private final WebView webView;

	private EventDispatcher(Context context) {
		webView = new WebView(context);
	}

	public static void create(Context context) {
		if (instance == null) {
			instance = new EventDispatcher(context);
		}
	}

	public static EventDispatcher getInstance() {
		return instance;
	}

	public WebView getWebView() {
		return webView;
	}

	/** params end with the id of the AdShowActivity that sent the event. */
	public void sendEvent(Module module, UnitEventType type, Object... params) {
		Logger2.debug(module + " " + type + " " + Arrays.toString(params));
		int activityId = (Integer) params[params.length - 1];
		if (type != UnitEventType.ON_RESUME || activityId != Unit.getCurrentAdShowActivityId()) {
			return;
		}
		String placementId = Unit.getCurrentPlacementId();
		Unit.setCurrentAd(-1, null);
		AdShowActivity activity = Unit.getAdShowActivity();
		if (activity != null) {
			activity.finish();
		}
		OnewaySdkListener l = SdkConfig.getListener();
		if (l != null) {
			l.onAdFinish(placementId, OnewayVideoFinishType.COMPLETED);
		}
	}
}
