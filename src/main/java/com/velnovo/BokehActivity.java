/*
 * Lays a bokeh overlay from the app's assets over the picture in Utils.tempbitmap and sets the
 * overlay's opacity from a seek bar. The asset folder "bokeh" holds subfolders: addThumbsToHs
 * fills the horizontal strip with one thumb per subfolder, and tapping a thumb stores that
 * subfolder in folderName and its files in names. addMasksToHs then refills the strip with those
 * files, and tapping one decodes it near screen size into ivMask. Apply snapshots rl_content into
 * Utils.tempbitmap and returns RESULT_OK, and the editor then shows the result.
 */
package com.velnovo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;

import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.example.fotoeditor.R;

import java.io.IOException;
import java.io.InputStream;

public class BokehActivity extends Activity implements OnSeekBarChangeListener {

	ImageView ivMask, ivImage;
	HorizontalScrollView hs;
	LinearLayout ll;
	String[] names;
	String folderName;
	SlidingDrawer sd;
	/**
	 * w and h are the screen size in pixels; hMinus is the side of each square thumb in the strip.
	 */
	int w;
	int h;
	int hMinus;
	int bmWidth, bmHeight;
	RelativeLayout rl_content;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_bokeh);

		ivMask = (ImageView) findViewById(R.id.iv_mask);
		SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
		sb.incrementProgressBy(5);
		// The listener is attached before the starting progress is set, so that value reaches
		// ivMask through onProgressChanged when it changes the progress.
		sb.setOnSeekBarChangeListener(this);
		sb.setProgress(200);
		sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);

		DisplayMetrics om = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(om);
		w = om.widthPixels;
		h = om.heightPixels;

		ivImage = (ImageView) findViewById(R.id.ivImage);
		// Utils.tempbitmap must be set before this screen starts, since its size is read right
		// away.
		ivImage.setImageBitmap(Utils.tempbitmap);
		bmWidth = Utils.tempbitmap.getWidth();
		bmHeight = Utils.tempbitmap.getHeight();

		hs = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		ll = (LinearLayout) findViewById(R.id.llh);
		ll.setPadding(10, 10, 10, 10);

		folderName = "bokeh";
		// At first, names holds the subfolder names of "bokeh", one per thumb.
		names = getNames(folderName);

		rl_content = (RelativeLayout) findViewById(R.id.rl_content);

		// Thumbs are built off the main thread, and each one is added to the strip through
		// runOnUiThread.
		new addThumbsToHs().execute();

		Button apply = (Button) findViewById(R.id.btn_apply);
		apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_content.setDrawingCacheEnabled(true);
				Utils.tempbitmap = Bitmap.createBitmap(rl_content.getDrawingCache());
				rl_content.setDrawingCacheEnabled(false);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	OnClickListener onThumbClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The folder thumbs are removed before the chosen folder's masks are added.
			ll.removeAllViews();
			int tag = Integer.parseInt("" + v.getTag());
			try {
				// The tag indexes a fresh listing of "bokeh", which matches the listing that built
				// the thumbs, so it picks the tapped folder.
				folderName = getAssets().list("bokeh")[tag];
				// From here on, names holds the image files of that folder, which addMasksToHs and
				// onMaskClick index.
				names = getNames("bokeh/" + folderName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			new addMasksToHs().execute();
		}
	};

	class addThumbsToHs extends AsyncTask<Void, Void, Void> {

		int tag, margin;
		Bitmap bmp = null;

		@Override
		protected Void doInBackground(Void... pars) {

			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.hs_image_border, opts);
			// The thumb side comes from the border drawable's decoded width, reduced by 15 when
			// Utils.height is below 1000; a width of 120 gives 105.
			hMinus = opts.outWidth;
			if (Utils.height < 1000) {
				hMinus = hMinus - 15;
			}

			// Each decode runs inside its runnable on the main thread, so the shared bmp is
			// written and read within the same run.
			for (final String name : names) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// A folder's thumb shows its first mask.
							InputStream in = getAssets().open(folderName + "/" + name + "/" + getNames(folderName + "/" + name)[0]);
							bmp = BitmapFactory.decodeStream(in);
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						LinearLayout ll = new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(hMinus, hMinus);
						params.setMargins(5, 5, 5, 5);
						ll.setPadding(1, 1, 1, 1);
						ll.setGravity(Gravity.CENTER);
						ll.setLayoutParams(params);
						ll.setBackgroundResource(R.drawable.hs_image_border);
						ImageView iv = new ImageView(getApplicationContext());
						iv.setLayoutParams(new LinearLayout.LayoutParams(hMinus, hMinus));
						iv.setScaleType(ScaleType.CENTER_INSIDE);
						iv.setImageBitmap(bmp);

						// The tag is the index into names that onThumbClick reads back.
						iv.setTag(tag);
						// Runnables run in the order they were posted, so the i-th thumb gets tag
						// i.
						tag++;
						iv.setOnClickListener(onThumbClick);
						ll.addView(iv);
						BokehActivity.this.ll.addView(ll);

					}
				});
			}
			return null;
		}
	}

	OnClickListener onMaskClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = Integer.parseInt("" + v.getTag());
			// The drawer becomes visible only once a mask has been chosen.
			sd.setVisibility(View.VISIBLE);
			try {
				Options opts = new Options();
				opts.inJustDecodeBounds = true;
				InputStream in = getAssets().open("bokeh/" + folderName + "/" + names[tag]);
				// With inJustDecodeBounds set, this decode only fills outWidth and outHeight; the
				// real decode below uses the sample size chosen for roughly w × (h − 100).
				mask = BitmapFactory.decodeStream(in, new Rect(), opts);
				in.close();
				opts.inSampleSize = BitmapCompression.calculateInSampleSize(opts, w, h - 100);
				opts.inJustDecodeBounds = false;

				if (h < 480 || h < 800 || h < 1000) {
				}
				in = getAssets().open("bokeh/" + folderName + "/" + names[tag]);
				mask = BitmapFactory.decodeStream(in, new Rect(), opts);
				in.close();
				ivMask.setImageBitmap(mask);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	Bitmap mask;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// ImageView.setAlpha(int) takes 0–255, so the progress maps directly: 200 gives about 78%
		// opacity.
		ivMask.setAlpha(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Returns null when the asset listing fails.
	 */
	private String[] getNames(String parentfolder) {
		String[] names = null;
		try {
			names = getAssets().list(parentfolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return names;
	}

	private class addMasksToHs extends AsyncTask<Void, Void, Void> {

		int tag, margin, sampleSize;
		Bitmap bmp;

		@Override
		protected Void doInBackground(Void... pars) {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			Options opts = new Options();
			opts.inJustDecodeBounds = true;

			try {
				// The sample size is worked out from the folder's first image and then applied to
				// every image in it.
				InputStream in = getAssets().open("bokeh/" + folderName + "/" + names[0]);
				BitmapFactory.decodeStream(in, null, opts);
				in.close();
				opts.inSampleSize = BitmapCompression.calculateInSampleSize(opts, hMinus, hMinus);
				sampleSize = opts.inSampleSize;
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			Options ops = new Options();
			ops.inSampleSize = sampleSize;

			for (final String name : names) {
				try {
					InputStream in = getAssets().open("bokeh/" + folderName + "/" + name);
					// Each decoded image is stretched to an exact hMinus square, whatever its
					// aspect ratio.
					bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in, new Rect(), ops), hMinus, hMinus, false);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Each runnable keeps its own thumbnail, as the loop goes on decoding into bmp.
				final Bitmap thumb = bmp;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LinearLayout ll = new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(hMinus, hMinus);
						params.setMargins(5, 5, 5, 5);
						ll.setLayoutParams(params);
						ll.setBackgroundResource(R.drawable.hs_image_border);
						ll.setPadding(1, 1, 1, 1);
						ll.setGravity(Gravity.CENTER);
						ImageView iv = new ImageView(getApplicationContext());
						iv.setLayoutParams(new LinearLayout.LayoutParams(hMinus, hMinus));
						iv.setImageBitmap(thumb);
						// The tag is the index into names that onMaskClick reads to reopen this
						// file at full size.
						iv.setTag(tag);
						tag++;
						iv.setOnClickListener(onMaskClick);
						ll.addView(iv);
						BokehActivity.this.ll.addView(ll);

					}
				});
			}
			return null;
		}
	}
}
