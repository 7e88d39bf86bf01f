// Stand-in for the Oneway ad SDK (not available here): shows an ad by starting the project's AdShowActivity on the
// main thread and reporting onAdStart; EventDispatcher reports the finish when that activity is first resumed.
package mobi.oneway.sdk;

import android.app.Activity;
import android.content.Intent;

import mobi.oneway.sdk.a.SdkConfig;
import mobi.oneway.sdk.f.UiThread;
import mobi.oneway.sdk.port.Unit;

class ShowVideoTask implements Runnable {
	private static int lastActivityId = 0;

	private final Activity activity;
	private final String placementName;

	ShowVideoTask(Activity activity, String placementName) {
		this.activity = activity;
		this.placementName = placementName;
	}

	@Override
	public void run() {
		UiThread.post(new Runnable() {
			@Override
			public void run() {
				int activityId = ++lastActivityId;
				Unit.setCurrentAd(activityId, placementName);
				Intent intent = new Intent(activity, AdShowActivity.class);
				intent.putExtra("views", new String[] { "videoplayer", "webview" });
				intent.putExtra("activityId", activityId);
				activity.startActivity(intent);

				OnewaySdkListener l = SdkConfig.getListener();
				if (l != null) {
					l.onAdStart(placementName);
				}
			}
		});
	}
}
