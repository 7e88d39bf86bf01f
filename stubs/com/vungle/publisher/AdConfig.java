// Stand-in for the Vungle SDK (not available here): the settings applied to played ads.
package com.vungle.publisher;

public class AdConfig {
	private boolean mSoundEnabled = true;

	public void setSoundEnabled(boolean enabled) {
		mSoundEnabled = enabled;
	}
}
