// Stand-in for the Oneway ad SDK (not available here): checks that the app can show ads, i.e. that
// mobi.oneway.sdk.AdShowActivity is declared in the manifest.
package mobi.oneway.sdk.b;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import mobi.oneway.sdk.AdShowActivity;
import mobi.oneway.sdk.a.SdkConfig;
import mobi.oneway.sdk.f.Logger2;

public class RuntimeChecker {
	public static boolean check() {
		Context context = SdkConfig.getContext();
		try {
			context.getPackageManager().getActivityInfo(new ComponentName(context, AdShowActivity.class), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.error("AdShowActivity is not declared in AndroidManifest.xml");
			return false;
		}
	}
}
