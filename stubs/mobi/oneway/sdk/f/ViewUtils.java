// Stand-in for the Oneway ad SDK (not available here): small view helpers used by AdShowActivity.
package mobi.oneway.sdk.f;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
	public static void removeFromParent(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}
}
