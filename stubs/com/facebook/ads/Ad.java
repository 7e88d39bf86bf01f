// Stand-in for Facebook Audience Network (not available here): an ad, named by its placement.
package com.facebook.ads;

public interface Ad {
	String getPlacementId();
}
