// Stand-in for the Oneway ad SDK (not available here): registers the port classes, then on the main thread
// creates the EventDispatcher (with its WebView), marks the SDK initialised, makes the default placement
// ready and reports onAdReady to the listener.
package mobi.oneway.sdk.b;

import mobi.oneway.sdk.OnewayPlacementState;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.a.PlacementManager;
import mobi.oneway.sdk.a.SdkConfig;
import mobi.oneway.sdk.a.SdkInfo;
import mobi.oneway.sdk.f.Logger2;
import mobi.oneway.sdk.f.UiThread;
import mobi.oneway.sdk.g.EventDispatcher;

public class ComponentRegistry {
	public static void register(ClassSet classSet) {
		Logger2.info("registered " + classSet.getClasses().length + " port classes");
		UiThread.post(new Runnable() {
			@Override
			public void run() {
				EventDispatcher.create(SdkConfig.getContext());
				SdkInfo.setInitialized(true);
				String placementId = PlacementManager.getDefaultPlacementId();
				PlacementManager.setPlacementState(placementId, OnewayPlacementState.READY);
				OnewaySdkListener l = SdkConfig.getListener();
				if (l != null) {
					l.onAdReady(placementId);
				}
			}
		});
	}
}
