// Stand-in for the Mobvista SDK (not available here): gives the one SDK object; its configuration map holds the app
// id and key, and init with it succeeds.
package com.mobvista.msdk.out;

import android.content.Context;

import com.mobvista.msdk.MobVistaSDK;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDKFactory {
	private static final MobVistaSDK sSdk = new MobVistaSDK() {
		@Override
		public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appId", appId);
			map.put("appKey", appKey);
			return map;
		}

		@Override
		public void init(Map<String, String> configuration, Context context) {
			// nothing to set up: the stand-in needs no account or network
		}
	};

	public static MobVistaSDK getMobVistaSDK() {
		return sSdk;
	}
}
