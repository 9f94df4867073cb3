/*
 * Geometry and easing helpers for the piece animator and particle burst: straight-line distance,
 * direction angle in degrees, and a randomly chosen Android interpolator.
 */
package com.melmetro.android.game.yopuzzleLemurs.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.Random;

public class MotionUtils {
	public static long distance(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		// Rounds to the nearest whole unit, so (0,0) to (3,4) gives 5.
		return (long) Math.round(Math.sqrt(dx * dx + dy * dy));
	}

	public static float angle(float x1, float y1, float x2, float y2) {
		// atan2 of the deltas gives the heading from the first point to the second, -180 to 180
		// degrees after conversion; (0,0) to (0,1) gives 90.
		double a = Math.atan2(y2 - y1, x2 - x1);
		float degrees = (float) (180 * a / Math.PI);
		return degrees;
	}

	public static Interpolator randomInterpolator() {
		// Eight outcomes but six named cases, so 6 and 7 both reach the linear default, making it
		// twice as likely as each other curve.
		int i = new Random().nextInt(8);
		switch (i) {
		case 0:
			return new AccelerateDecelerateInterpolator();
		case 1:
			return new AccelerateInterpolator();
		case 2:
			return new AnticipateOvershootInterpolator();
		case 3:
			return new BounceInterpolator();
		case 4:
			return new DecelerateInterpolator();
		case 5:
			return new OvershootInterpolator();
		default:
			return new LinearInterpolator();
		}
	}
}
