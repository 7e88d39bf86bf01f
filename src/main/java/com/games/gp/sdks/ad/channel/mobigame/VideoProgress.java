/*
 * Draws a coloured bar on top of the base image whose width follows video playback. onMeasure
 * records the available width, setHeight and setMaxTimeMillis set the bar height and total
 * duration, and each setCurrentTimeMillis call resizes the drawable to the elapsed fraction of
 * that width and requests a redraw.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

public class VideoProgress extends ProgressImage
{
    private ShapeDrawable drawable = new ShapeDrawable();

    private int size = -1;
    private int height;
    private float maxLength;

    public VideoProgress(Context context)
    {
        super(context);
        drawable.getPaint().setColor(Color.argb(255, 47, 144, 206));
    }

    public void setHeight(int _height)
    {
        height = _height;
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        size = View.MeasureSpec.getSize(widthMeasureSpec);
    }

    private void setProgressBarWidth(float percent)
    {
        // Bounds start at the left edge, so the bar grows rightward; with size 400 and percent
        // 0.25 it spans 0 to 100 px.
        this.drawable.setBounds(0, 0, (int) (this.size * percent), this.height);
    }

    public final void setMaxTimeMillis(int maxTimeMillis)
    {
        this.maxLength = maxTimeMillis;
    }

    public final void setCurrentTimeMillis(int currentTimeMillis)
    {
        this.setProgressBarWidth(currentTimeMillis / this.maxLength);
        this.invalidate();
    }
}
