package com.example.filter_effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Base of the photo filters. A subclass sets width and height from its image before calling
 * createRadialGradient.
 */
public abstract class Filter {

	protected int width, height;
	protected int[] mColors;
	protected Bitmap levels;

	public abstract Bitmap transform(Bitmap image);

	/**
	 * A width x height vignette: white at the centre fading to black at the corners.
	 */
	protected Bitmap createRadialGradient() {
		Bitmap gradient = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gradient);
		float cx = width / 2f;
		float cy = height / 2f;
		float radius = (float) Math.sqrt(cx * cx + cy * cy);
		Paint paint = new Paint();
		paint.setShader(new RadialGradient(cx, cy, radius, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, width, height, paint);
		return gradient;
	}

	/**
	 * Draws gradient over image with the given PorterDuff mode, into a new bitmap of the image's
	 * size.
	 */
	protected Bitmap combineGrandientAndImage(Bitmap gradient, Bitmap image, PorterDuff.Mode mode) {
		Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(image, 0, 0, null);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(mode));
		canvas.drawBitmap(gradient, 0, 0, paint);
		return result;
	}
}
