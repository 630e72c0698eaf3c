/*
 * Binds rows of a media-store image cursor to thumbnails. Each row's _ID forms a content URI,
 * which the Universal Image Loader instance passed in loads into the row's image view with memory
 * and disk caching. Tapping a thumbnail moves the shared cursor back to that row, reads its DATA
 * file path and opens ImageViewActivity with it. The cursor must have both the _ID and DATA
 * columns, or getColumnIndexOrThrow throws.
 */
package com.alvedex.filters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class MyImageCursorAdapter extends ResourceCursorAdapter
{
	Context ctx;
	ImageLoader imageLoader;

	public MyImageCursorAdapter(Context context, int layout, Cursor c, ImageLoader imgloader)
	{
		super(context, layout, c);

		ctx = context;
		imageLoader = imgloader;

	}

	@SuppressLint("NewApi")
	public void bindView(View view, Context context, final Cursor cursor)
	{

		ImageView imagePreview = (ImageView) view.findViewById(R.id.thumbImage);

		// A row with _ID 42 gives EXTERNAL_CONTENT_URI followed by "/42".
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getLong(cursor));
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.trans).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		imageLoader.displayImage(uri.toString(), imagePreview, options);

		// The cursor moves on as other rows bind, so the row's position is kept in the tag, and
		// the click handler reads it back instead of trusting the cursor's current position.
		view.setTag(cursor.getPosition());

		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int id = Integer.parseInt(v.getTag() + "");

				cursor.moveToPosition(id);

				String filepath = getString(cursor, MediaStore.Images.Media.DATA);

				Intent intent = new Intent(ctx, ImageViewActivity.class);
				intent.putExtra("path", filepath + "");
				ctx.startActivity(intent);
			}
		});
	}

	private String getString(Cursor c, String colName)
	{
		final int columnIndex = c.getColumnIndexOrThrow(colName);
		return c.getString(columnIndex);
	}

	private String getLong(Cursor c)
	{
		final int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		// Returned as text because withAppendedPath takes a path segment string.
		return c.getLong(columnIndex) + "";
	}

}
