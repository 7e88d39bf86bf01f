// Stand-in for Facebook Audience Network (not available here): a banner size.
package com.facebook.ads;

public class AdSize {
	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
