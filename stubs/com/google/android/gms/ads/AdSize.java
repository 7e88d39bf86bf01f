// Stand-in for Google Mobile Ads (not available here): a banner size in dp.
package com.google.android.gms.ads;

public class AdSize {
	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
