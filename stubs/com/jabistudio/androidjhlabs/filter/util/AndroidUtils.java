package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/**
 * Stand-in for the Android port of the JH Labs filters (jabistudio): moves pixels between
 * Bitmaps, int arrays and the java.awt images the com.jhlabs.image filters work on.
 */
public class AndroidUtils {

	/** The bitmap's ARGB pixels, row by row. */
	public static int[] bitmapToIntArray(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

	/** Runs a com.jhlabs.image filter over ARGB pixels and returns the filtered pixels. */
	public static int[] filter(BufferedImageOp op, int[] pixels, int width, int height) {
		BufferedImage src = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		src.setRGB(0, 0, width, height, pixels, 0, width);
		BufferedImage dst = op.filter(src, null);
		return dst.getRGB(0, 0, width, height, null, 0, width);
	}
}
