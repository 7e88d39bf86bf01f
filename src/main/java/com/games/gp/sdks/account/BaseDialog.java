/*
 * Base for dialogs that size their images by screen size. The constructor reads the display size
 * once and picks a scale from the shorter side, and adapterWidth and getWidth shrink pixel values
 * by the same size bands. None of these values are recomputed if the screen rotates after
 * construction.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 对话框基类：屏幕尺寸、缩放比例与图片工具
 */
public class BaseDialog extends Dialog {
	protected Context context = null;
	protected SDKDrawableUtil util = null;
	protected int width;
	protected int height;
	protected float scale;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		util = SDKDrawableUtil.getInstance(context);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// The shorter side decides the band, and a square screen takes the landscape branch. For
		// example, 1080x1920 gives 1.0, 720x1280 gives 0.6, 1920x1080 gives 0.8 and 1280x720 gives
		// 0.5.
		if (width < height) {
			if (width >= 1000) {
				scale = 1f;
			} else if (width >= 720 && width < 1000) {
				scale = 0.6f;
			} else {
				scale = 0.4f;
			}
		} else {
			if (height >= 1000) {
				scale = 0.8f;
			} else if (height >= 720 && height < 1000) {
				scale = 0.5f;
			} else {
				scale = 0.3f;
			}
		}
	}

	/**
	 * 根据宽度自适应调整图片大小
	 */
	protected int adapterWidth(int w) {
		// Uses the same bands in both orientations, keeps full size at 1000 or more, and uses
		// integer math. For w=250, a 700-pixel short side gives 100 and an 800-pixel one gives
		// 150.
		if (width < height) {
			if (width < 1000) {
				if (width < 720) {
					w = w * 4 / 10;
				} else if (width >= 720 && width < 1000) {
					w = w * 6 / 10;
				}
			}
		} else {
			if (height < 1000) {
				if (height < 720) {
					w = w * 4 / 10;
				} else if (height >= 720 && height < 1000) {
					w = w * 6 / 10;
				}
			}
		}
		return w;
	}

	/**
	 * Works like adapterWidth, but the smallest band keeps half instead of four tenths. For
	 * value=250 this gives 125 below 720, 150 from 720 to 999, and 250 at 1000 or more.
	 */
	protected int getWidth(int value) {
		if (width < height) {
			if (width < 1000) {
				if (width >= 720 && width < 1000) {
					return (value * 6 / 10);
				} else {
					return (value * 5 / 10);
				}
			}
		} else {
			if (height < 1000) {
				if (height >= 720 && height < 1000) {
					return (value * 6 / 10);
				} else {
					return (value * 5 / 10);
				}
			}
		}
		return value;
	}
}
