package com.example.utils;

import java.util.Random;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import cn.Ragnarok.BitmapFilter;

import com.example.fotoeditor.R;

/**
 * Full-size effects for the filter screens. Every method returns a new ARGB_8888 bitmap of the
 * input's size and leaves the input unchanged.
 */
public class BitmapUtils {

	/**
	 * Lays colour over the picture. A translucent colour (alpha 0x55 in Utils.mColors) tints it;
	 * 0x0 leaves it as it was.
	 */
	public Bitmap mergeBitmapColorEffect(Bitmap bitmap, int colour) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawColor(colour, PorterDuff.Mode.SRC_OVER);
		return result;
	}

	/**
	 * Multiplies texture into the picture, so the paper grain darkens it while the picture stays
	 * recognisable. texture must already have the picture's size.
	 */
	public Bitmap mergeBitmapEffect(Bitmap bitmap, Bitmap texture) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		canvas.drawBitmap(texture, 0, 0, paint);
		return result;
	}

	/**
	 * Displaces the picture in rings around its centre: each pixel is read from a point moved
	 * along the radius by a sine of its distance. Wavelength and amplitude scale with the picture,
	 * so a thumbnail and the full-size image look alike.
	 */
	public Bitmap applyWaterRippleEffect(Context context, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] src = new int[width * height];
		int[] dst = new int[width * height];
		bitmap.getPixels(src, 0, width, 0, 0, width, height);

		float cx = width / 2f;
		float cy = height / 2f;
		double wavelength = Math.max(Math.min(width, height) / 8.0, 4);
		double amplitude = wavelength / 5;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double dx = x - cx;
				double dy = y - cy;
				double r = Math.sqrt(dx * dx + dy * dy);
				int sx = x;
				int sy = y;
				if (r > 0) {
					double shift = amplitude * Math.sin(2 * Math.PI * r / wavelength);
					sx = clamp((int) Math.round(x + dx / r * shift), width - 1);
					sy = clamp((int) Math.round(y + dy / r * shift), height - 1);
				}
				dst[y * width + x] = src[sy * width + sx];
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(dst, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Scatters random specks over the picture: about one pixel in 40 gets a random colour
	 * OR-ed into it, which lightens it into a visible dot.
	 */
	public Bitmap applyFleaEffect(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Random random = new Random();
		for (int i = 0; i < pixels.length; i++) {
			if (random.nextInt(40) == 0) {
				pixels[i] |= 0xff000000 | random.nextInt(0x1000000);
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	// The next four are the full-size forms of ArtisticFilterActivity's thumbnails 13 to 16.

	public Bitmap applyMudEffect(Context context, Bitmap bitmap) {
		return applyTextureEffect(context, BitmapFilter.changeStyle(bitmap, 17, 5), R.drawable.mud, 200);
	}

	public Bitmap applyBrushPaintEffect(Context context, Bitmap bitmap) {
		return applyTextureEffect(context, BitmapFilter.changeStyle(bitmap, 4, 3), R.drawable.brush_paint, 200);
	}

	public Bitmap applyBrushSeriousPaintEffect(Context context, Bitmap bitmap) {
		return applyTextureEffect(context, BitmapFilter.changeStyle(bitmap, 17, 5), R.drawable.brush_dotted, 150);
	}

	public Bitmap applyBrushOilyPaintEffect(Context context, Bitmap bitmap) {
		return applyTextureEffect(context, BitmapFilter.changeStyle(bitmap, 17, 5), R.drawable.brush_oily, 150);
	}

	/**
	 * Draws the texture drawable over filtered, stretched to its size, at the given Paint alpha
	 * (0 to 255).
	 */
	private Bitmap applyTextureEffect(Context context, Bitmap filtered, int textureId, int alpha) {
		int width = filtered.getWidth();
		int height = filtered.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(filtered, 0, 0, null);
		Bitmap texture = BitmapFactory.decodeResource(context.getResources(), textureId);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);
		canvas.drawBitmap(texture, null, new Rect(0, 0, width, height), paint);
		texture.recycle();
		return result;
	}

	private static int clamp(int value, int max) {
		return value < 0 ? 0 : (value > max ? max : value);
	}
}
