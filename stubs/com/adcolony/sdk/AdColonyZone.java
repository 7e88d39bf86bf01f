// Stand-in for the AdColony SDK (not available here): the zone named in a request that was not filled.
package com.adcolony.sdk;

public class AdColonyZone {
	private final String mZoneId;

	AdColonyZone(String zoneId) {
		mZoneId = zoneId;
	}

	public String getZoneID() {
		return mZoneId;
	}
}
