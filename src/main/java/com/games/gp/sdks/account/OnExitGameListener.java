/*
 * Callback interface whose implementers receive onClose and onCancel notifications.
 */
package com.games.gp.sdks.account;

public interface OnExitGameListener {
    public void onClose();
    public void onCancel();
}
