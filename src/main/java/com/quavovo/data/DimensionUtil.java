package com.quavovo.data;

import com.quavovo.app.QuavovoApplication;

/**
 * Screen density helpers.
 */
public class DimensionUtil {

	public static int getDensityDpi() {
		return QuavovoApplication.getContext().getResources().getDisplayMetrics().densityDpi;
	}

	public static float getDensity() {
		return QuavovoApplication.getContext().getResources().getDisplayMetrics().density;
	}

	public static int dipToPx(int dip) {
		return (int) (dip * getDensity() + 0.5f);
	}

	public static float spToPx(float sp) {
		return sp * QuavovoApplication.getContext().getResources().getDisplayMetrics().scaledDensity;
	}

	/** Card face units (density-independent, like dp) to pixels. */
	public static float toPixels(float units) {
		return units * getDensity();
	}

	/** Pixels to card face units. */
	public static float fromPixels(float px) {
		return px / getDensity();
	}
}
