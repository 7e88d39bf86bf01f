/*
 * Callback interface carrying a flag and a payload; managers forward activity results through it.
 */
package com.games.gp.sdks.share;

public interface OnResultListener {
    void OnResult(boolean bShow, Object data);
}
