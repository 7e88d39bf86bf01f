/*
 * ImageView that reports no overlapping rendering, so Android can apply alpha without an offscreen
 * layer.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.content.Context;
import android.widget.ImageView;

public class ProgressImage extends ImageView {

    public ProgressImage(Context context) {
        super(context);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
