/*
 * Loads images through JarResLoader by id and turns them into Drawables sized for the screen
 * density. Loaded bitmaps and nine-patch drawables are kept in weakly referenced caches keyed by
 * id. One shared instance holds the Context from the first getInstance call and uses it both for
 * loading and for reading display metrics.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SDKDrawableUtil {

	private Context mContext = null;

	private SDKDrawableUtil(Context context) {
		this.mContext = context;
	}

	private static SDKDrawableUtil instance = null;

	/**
	 * Later calls ignore their context argument and return the first instance.
	 */
	public static SDKDrawableUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SDKDrawableUtil(context);
		}
		return instance;
	}

	private final HashMap<String, WeakReference<Bitmap>> drawables = new HashMap<String, WeakReference<Bitmap>>();
	private final HashMap<String, WeakReference<Drawable>> draws = new HashMap<String, WeakReference<Drawable>>();

	public Drawable getDrawable(String id) {
		WeakReference<Bitmap> refDraw = null;
		Bitmap bitmap = null;
		// A cached reference whose bitmap has been collected counts as a miss. A failed load
		// caches a reference to null, so both cases load again on the next call.
		if (drawables.get(id) != null && (bitmap = drawables.get(id).get()) != null) {
			refDraw = drawables.get(id);
		} else {
			bitmap = JarResLoader.getBitmap(mContext, id);
			refDraw = new WeakReference<Bitmap>(bitmap);
			drawables.put(id, refDraw);
		}
		Drawable draw = null;
		if (bitmap == null) {
			draw = null;
		} else {
			// Each call wraps the shared bitmap in a new BitmapDrawable, whose target density is
			// then set by fit.
			draw = new BitmapDrawable(bitmap);
			fit((BitmapDrawable) draw);
		}
		return draw;
	}

	public Drawable getDrawable(String id, float scaling) {
		WeakReference<Bitmap> refDraw = null;
		Bitmap bitmap = null;
		if (drawables.get(id) != null && (bitmap = drawables.get(id).get()) != null) {
			refDraw = drawables.get(id);
		} else {
			bitmap = JarResLoader.getBitmap(mContext, id);
			refDraw = new WeakReference<Bitmap>(bitmap);
			drawables.put(id, refDraw);
		}
		Drawable draw = null;
		if (bitmap == null) {
			draw = null;
		} else {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaling, scaling); // 长和宽放大缩小的比例
			// Makes a filtered, scaled copy: scaling 0.5 on a 200×100 bitmap gives 100×50. The
			// cached bitmap itself stays unscaled.
			Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h,
					matrix, true);
			draw = new BitmapDrawable(resizeBmp);
			fit((BitmapDrawable) draw);
		}
		return draw;
	}

	public Bitmap getBitmap(Bitmap bitmap, float scaling) {
		Bitmap resizeBmp = bitmap;
		if(bitmap != null){
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaling, scaling); // 长和宽放大缩小的比例
			resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h,
					matrix, true);
		}
		return resizeBmp;
	}
	public Drawable getNineDrawable(String id) {
		WeakReference<Drawable> refDraw = null;
		Drawable draw = null;
		if (draws.get(id) != null && (draw = draws.get(id).get()) != null) {
			refDraw = draws.get(id);
		} else {
			Bitmap btmap = JarResLoader.getBitmap(mContext, id);
			byte[] bs = btmap.getNinePatchChunk();
			draw = new NinePatchDrawable(btmap, bs, new Rect(), null);
			refDraw = new WeakReference<Drawable>(draw);
			draws.put(id, refDraw);
		}
		return draw;
	}

	public void fit(BitmapDrawable draw) {
		draw.setTargetDensity(getTargetDensity(mContext));
	}

	private static int getTargetDensity(Context context) {
		int density = getCurrentDensity(context);

		switch (density) {
		// Medium density (160 dpi) is mapped to low (120 dpi); every other density is used as it
		// is.
		case DisplayMetrics.DENSITY_MEDIUM:
			density = DisplayMetrics.DENSITY_LOW;
			break;
		}
		return density;
	}

	private static int getCurrentDensity(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.densityDpi;
	}
}
