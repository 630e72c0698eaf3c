/*
 * Shows a grid of sticker images from the assets folder named by the "folderName" extra and
 * returns the sticker the user taps. Universal Image Loader fills the thumbnails, and the screen
 * width sets each cell's size. The array names holds each asset's path from the assets root, and
 * both the adapter and the click handler read it. A normal tap decodes the asset into the static
 * bmp and finishes with RESULT_OK. When the "fromPIP" extra is true, a tap instead returns only
 * the tapped position in the result intent.
 */
package com.elrivik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.fotoeditor.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.io.InputStream;

public class StickerGridActivity extends Activity implements AdapterView.OnItemClickListener {
	GridView gv;
	ImageAdapter adapter;
	/**
	 * Screen size in pixels, set in onCreate; getView uses w to size each cell.
	 */
	int w, h;
	String[] names;
	String folderName;
	private ImageLoader imageLoader;// Image loader class

	/**
	 * Decides which kind of result onItemClick sends back.
	 */
	boolean fromPIP;

	/**
	 * Holds the chosen sticker when the activity finishes with RESULT_OK, because that result
	 * carries no intent data.
	 */
	public static Bitmap bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_sticker_grid);

		// get width and height of device screen
		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		w = outMetrics.widthPixels;
		h = outMetrics.heightPixels;

		// getting folder for images of sticker
		folderName = getIntent().getStringExtra("folderName");

		// when opened from the Picture In Picture view, only the position is returned
		fromPIP = getIntent().getBooleanExtra("fromPIP", false);

		// getting names of all files in selected directory
		names = getNames(folderName);

		// The loader must be configured before the adapter is attached, because getView calls
		// displayImage on it.
		initImageLoader();
		imageLoader = ImageLoader.getInstance();

		gv = (GridView) findViewById(R.id.gridView1);
		adapter = new ImageAdapter();

		gv.setAdapter(adapter);

		gv.setOnItemClickListener(this);
	}

	private String[] getNames(String stringExtra) {
		String[] list = null;
		try {
			list = getAssets().list(stringExtra);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < list.length; i++) {
			list[i] = stringExtra + "/" + list[i];
		}

		return list;
	}

	private void initImageLoader() {
		// imageloader defaultoptions
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(StickerGridActivity.this).defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	private class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return names.length;
		}

		public Object getItem(int position) {
			return names[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new cell on every call and ignores convertView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout llOut = new LinearLayout(getApplicationContext());
			llOut.setBackgroundResource(R.drawable.sticker_bg_unpresed);

			llOut.setPadding(5, 5, 5, 5);

			ImageView iv = new ImageView(getApplicationContext());
			// Each cell's side is 150/480 of the screen width. On a 1080 px wide screen, 1080 *
			// 150 / 480 = 337 after integer division.
			iv.setLayoutParams(new LinearLayout.LayoutParams(w * 150 / 480, w * 150 / 480));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			imageLoader.displayImage("assets://" + names[position], iv);

			llOut.addView(iv);

			return llOut;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!fromPIP) {
			try {
				// Decodes the full-size asset, not the downsampled thumbnail.
				InputStream in = getAssets().open(names[position]);
				bmp = BitmapFactory.decodeStream(in);
				in.close();
				setResult(RESULT_OK);
				finish();
			} catch (IOException e) {
				// If the asset cannot be read, the activity reports RESULT_CANCELED, shows a toast
				// and closes.
				setResult(RESULT_CANCELED);
				Toast.makeText(StickerGridActivity.this, "Error having sticker..try again", Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);

			finish();

			// Called after finish so the dialog_close animation replaces the default exit
			// transition.
			overridePendingTransition(0, R.anim.dialog_close);
		}
	}
}
