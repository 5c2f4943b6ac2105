package com.rennenex.sdk.util;

import android.graphics.BitmapFactory;

public class BitmapSampler {

	/**
	 * The smallest power of two that brings the bounds in options to at most maxPixels pixels,
	 * or a larger one while the shorter side stays at least reqSide (-1: no side asked).
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqSide, int maxPixels) {
		int w = options.outWidth;
		int h = options.outHeight;
		int sample = 1;
		while ((maxPixels > 0 && (long) (w / sample) * (h / sample) > maxPixels)
				|| (reqSide > 0 && Math.min(w, h) / (sample * 2) >= reqSide)) {
			sample *= 2;
		}
		return sample;
	}
}
