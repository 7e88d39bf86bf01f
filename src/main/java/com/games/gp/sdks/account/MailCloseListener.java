/*
 * Single-method callback interface; implementers receive onClose with no arguments.
 */
package com.games.gp.sdks.account;

public interface MailCloseListener {
	public void onClose();
}
