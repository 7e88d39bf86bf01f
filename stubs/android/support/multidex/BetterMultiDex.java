// Stand-in for android.support.multidex.BetterMultiDex (not available here): on a single-dex host every
// class is already loaded from the one dex, so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public class BetterMultiDex {
	public static void install(Context context) {
	}
}
