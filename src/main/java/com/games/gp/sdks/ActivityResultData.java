/*
 * Mutable holder that bundles the three onActivityResult arguments so listeners receive them
 * together.
 */
package com.games.gp.sdks;

import android.content.Intent;

public class ActivityResultData {
    public int requestCode;
    public int resultCode;
    public Intent intent;
}
