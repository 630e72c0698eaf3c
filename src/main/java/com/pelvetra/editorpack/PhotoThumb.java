package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.example.utils.BitmapUtils;
import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;

/**
 * Builds the thumbnails of the background, colour and paper strips. The colour and paper thumbs
 * go through the same BitmapUtils merges as the full-size results, so both look alike.
 */
public class PhotoThumb {

	private static final int THUMB_SIZE = 100;

	private Context context;
	private Bitmap thumb;
	private BitmapUtils bitmapUtils = new BitmapUtils();

	public PhotoThumb(Context context) {
		this.context = context;
	}

	/** thumb is the picture the colour and paper thumbs are made from. */
	public PhotoThumb(Context context, Bitmap thumb) {
		this.context = context;
		this.thumb = thumb;
	}

	/** A 100x100 centre crop of the drawable Utils.mBackgroundId[i]. */
	public Bitmap getBackGroundThumb(int i) {
		Bitmap background = BitmapCompression.decodeSampledBitmapFromResource(
				context.getResources(), Utils.mBackgroundId[i], THUMB_SIZE, THUMB_SIZE);
		return ThumbnailUtils.extractThumbnail(background, THUMB_SIZE, THUMB_SIZE,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** The thumb tinted with Utils.mColors[i]. */
	public Bitmap getPaperColorThumb(int i) {
		return bitmapUtils.mergeBitmapColorEffect(thumb, Utils.mColors[i]);
	}

	/** The thumb with the paper texture Utils.mPaperResId[i] merged in. */
	public Bitmap getPaperSketchThumb(int i) {
		int width = thumb.getWidth();
		int height = thumb.getHeight();
		Bitmap texture = BitmapCompression.decodeSampledBitmapFromResource(
				context.getResources(), Utils.mPaperResId[i], width, height);
		return bitmapUtils.mergeBitmapEffect(thumb,
				Bitmap.createScaledBitmap(texture, width, height, true));
	}
}
