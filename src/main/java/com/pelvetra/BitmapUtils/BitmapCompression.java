package com.pelvetra.BitmapUtils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Sampled decoding, so large images are not loaded at full size.
 */
public class BitmapCompression {

	/**
	 * Returns the largest power of two that keeps the decoded width and height at least
	 * reqWidth and reqHeight. options must hold outWidth and outHeight from a bounds pass; 1 when
	 * the image is already at or below the request (or the bounds are unknown).
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		// A request of 0 or less counts as 1, so the loop always ends.
		while (width / (inSampleSize * 2) >= Math.max(reqWidth, 1)
				&& height / (inSampleSize * 2) >= Math.max(reqHeight, 1)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Decodes resId at the smallest power-of-two sample that is still at least reqWidth x
	 * reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
