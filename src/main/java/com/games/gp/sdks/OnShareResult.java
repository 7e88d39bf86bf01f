/*
 * Callback pair that a share flow uses to report success or failure.
 */
package com.games.gp.sdks;

public interface OnShareResult {
	public void OnSuccess();
	public void OnFailed();
}
