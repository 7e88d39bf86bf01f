/*
 * A lazily created single helper that starts a linear rotation on a view, either once or looping
 * forever.
 */
package com.games.gp.sdks.account;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtil {
	private static AnimationUtil instance = null;

	private AnimationUtil() {
	}

	public static AnimationUtil getInstance() {
		if (instance == null) {
			instance = new AnimationUtil();
		}
		return instance;
	}

	/**
	 * 以控件中心(w/2, h/2)旋转
	 */
	public void rotateView(View view, float fromDegrees, float toDegrees, long durationMillis, int w, int h, boolean isRepeat) {
		// The pivot is in pixels from the view's own top-left corner, so the caller must pass the
		// view's size. For w=101 and h=60 the pivot is (50.5, 30).
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, w / 2f, h / 2f);
		animation.setDuration(durationMillis);
		animation.setInterpolator(new LinearInterpolator());
		if (isRepeat) {
			// Without a repeat count the rotation runs once, and the view snaps back afterwards
			// because fillAfter is not set.
			animation.setRepeatCount(Animation.INFINITE);
		}
		view.startAnimation(animation);
	}
}
