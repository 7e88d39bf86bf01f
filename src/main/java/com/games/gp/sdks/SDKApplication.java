/*
 * Application subclass that installs multidex support as soon as the base context is attached,
 * logging before and after the install.
 */
package com.games.gp.sdks;

import android.app.Application;
import android.content.Context;
import android.support.multidex.BetterMultiDex;
import android.util.Log;

public class SDKApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.e("Unity", "attachBaseContext 111");
		BetterMultiDex.install(this);
		Log.e("Unity", "attachBaseContext 222");
	}
}
