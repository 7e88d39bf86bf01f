// Stand-in for the IronSource SDK (not available here): the integration check; the stand-in has no adapters to check.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
	public static void validateIntegration(Activity activity) {
	}
}
