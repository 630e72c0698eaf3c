/*
 * Lets the user paint or erase over the shared working image and, on apply, merges the strokes
 * into a full-resolution copy. onCreate needs Utils.tempbitmap to be set before launch: it shows
 * that image in a square box as wide as the screen and places the drawing view in an inner box
 * sized to the image's aspect ratio. Two horizontal pickers of colour and stroke-size thumbs, two
 * seek bars, and the mode, undo and redo buttons all forward their choices to that view. Apply
 * stores the merged bitmap back in Utils.tempbitmap and returns RESULT_OK; close returns
 * RESULT_CANCELED without touching it.
 */
package com.quanorel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.pelvetra.BitmapUtils.Utils;
import com.example.fotoeditor.R;

import java.util.ArrayList;

public class DrawActivity extends Activity implements OnClickListener {

	DrawWithUndoRedoView dp;
	Bitmap bitmap;

	int width, height;
	/**
	 * Mode codes passed to the drawing view's setMode.
	 */
	int DRAW = 0;
	int ERASE = 1;

	int MODE = DRAW;
	RelativeLayout rl_main, rl_main1;
	SeekBar brushSeekbar, eraserSeekbar;
	int brushSize;
	int eraserSize;
	Button brush, erase;
	public LinearLayout llh, llh2;
	ArrayList<LinearLayout> thumbList = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> thumbColorList = new ArrayList<LinearLayout>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_draw);

		DisplayMetrics om = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(om);
		bitmap = Utils.tempbitmap;
		dp = new DrawWithUndoRedoView(this);
		ImageView iv = (ImageView) findViewById(R.id.imageView1);

		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		rl_main1 = (RelativeLayout) findViewById(R.id.rl_main2);

		LayoutParams lp1 = rl_main.getLayoutParams();
		// The outer box becomes a square whose side is the screen's width.
		lp1.height = om.widthPixels;
		lp1.width = om.widthPixels;
		rl_main.setLayoutParams(lp1);

		iv.setImageBitmap(bitmap);

		// Fits the drawing area to the image: the longer side takes the screen width and the other
		// is scaled in proportion, multiplying before dividing so integer division keeps
		// precision. For a 4000x3000 image on a 1080-pixel-wide screen, width is 1080 and height
		// is 1080 * 3000 / 4000 = 810; a 3000x4000 image gives 810x1080, and a square image falls
		// to the else branch and gets 1080x1080.
		if (Utils.tempbitmap.getWidth() > Utils.tempbitmap.getHeight()) {
			width = om.widthPixels;
			height = om.widthPixels * Utils.tempbitmap.getHeight()
					/ Utils.tempbitmap.getWidth();

		} else {
			height = om.widthPixels;
			width = om.widthPixels * Utils.tempbitmap.getWidth()
					/ Utils.tempbitmap.getHeight();

		}

		LayoutParams lp2 = rl_main1.getLayoutParams();
		lp2.height = height;
		lp2.width = width;
		rl_main1.setLayoutParams(lp2);

		// The drawing view goes into the inner box, whose size was just set to the image's fitted
		// dimensions.
		rl_main1.addView(dp);

		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);

		erase = (Button) findViewById(R.id.erase_btn);
		erase.setOnClickListener(this);
		brush = (Button) findViewById(R.id.draw_btn);
		brush.setOnClickListener(this);

		llh = (LinearLayout) findViewById(R.id.llh);
		llh.setGravity(Gravity.CENTER);
		new addColorThumbsToHs().execute();
		
		llh2 = (LinearLayout) findViewById(R.id.llh2);
		llh2.setGravity(Gravity.CENTER);
		new addThumbsToHs().execute();

		brushSeekbar = (SeekBar) findViewById(R.id.brush_seekBar);
		eraserSeekbar = (SeekBar) findViewById(R.id.eraser_seekBar);
		brushSeekbar.setOnSeekBarChangeListener(brushSeekChangeListener);
		eraserSeekbar.setOnSeekBarChangeListener(eraserSeekChangeListener);
		// Setting progress from code goes through onProgressChanged when the value changes, which
		// updates brushSize and eraserSize; the drawing view itself is told only when the user
		// releases a bar or taps a size thumb.
		brushSeekbar.setProgress(10);
		eraserSeekbar.setProgress(10);

		Button undo = (Button) findViewById(R.id.undo_btn);
		Button redo = (Button) findViewById(R.id.redo_btn);

		undo.setOnClickListener(this);
		redo.setOnClickListener(this);

	}

	SeekBar.OnSeekBarChangeListener brushSeekChangeListener = new OnSeekBarChangeListener() {

		// The size reaches the drawing view only when the drag ends; while dragging, brushSize
		// just tracks the bar.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			dp.setBrushSize(brushSize);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			brushSize = progress;

		}
	};

	SeekBar.OnSeekBarChangeListener eraserSeekChangeListener = new OnSeekBarChangeListener() {

		// Same release-only update as the brush bar, applied to the eraser.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			dp.setEraserSize(eraserSize);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			eraserSize = progress;

		}
	};

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		if (viewId == R.id.close_btn) {

			setResult(RESULT_CANCELED);
			finish();

		} else if (viewId == R.id.apply_btn) {

			// getFrameBitmap reads the current Utils.tempbitmap before this assignment replaces
			// it. The caller reads the result from the same field after RESULT_OK.
			Utils.tempbitmap = getFrameBitmap();
			setResult(RESULT_OK);
			finish();

		} else if (viewId == R.id.draw_btn) {
			// Each mode button hides itself and shows the other, so the visible button always
			// offers the mode not in use.
			brush.setVisibility(View.GONE);
			erase.setVisibility(View.VISIBLE);
			MODE = DRAW;
			dp.setMode(MODE);

		} else if (viewId == R.id.erase_btn) {
			brush.setVisibility(View.VISIBLE);
			erase.setVisibility(View.GONE);
			MODE = ERASE;
			dp.setMode(MODE);

		} else if (viewId == R.id.undo_btn) {

			dp.onClickUndo();
		} else if (viewId == R.id.redo_btn) {

			dp.onClickRedo();

		}
	}

	/**
	 * Captures the inner box as drawn on screen, scales it up to the working image's size with
	 * filtering, and paints it over a copy of that image in a new ARGB_8888 bitmap. A 1080x810
	 * capture of a 4000x3000 image is stretched to 4000x3000 before being drawn at the origin, so
	 * strokes land at the matching image positions. The drawing cache is turned off again after
	 * the capture.
	 */
	private Bitmap getFrameBitmap() {
		rl_main1.setDrawingCacheEnabled(true);

		Bitmap tmp = Bitmap.createScaledBitmap(rl_main1.getDrawingCache(),
				Utils.tempbitmap.getWidth(), Utils.tempbitmap.getHeight(),
				true);

		Bitmap blank = Bitmap.createBitmap(Utils.tempbitmap.getWidth(),
				Utils.tempbitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(blank);

		c.drawBitmap(Utils.tempbitmap, 0, 0, null);

		c.drawBitmap(tmp, 0, 0, null);

		rl_main1.setDrawingCacheEnabled(false);

		return blank;
	}

	/**
	 * Builds the colour picker: the background task only posts a runnable, and all views are
	 * created and added on the UI thread. Each swatch is tagged with its index and followed by a
	 * divider image.
	 */
	private class addColorThumbsToHs extends AsyncTask<Void, Void, Void> {

		int i = 0;


		@Override
		protected Void doInBackground(Void... pars) {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			DrawActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					final int len = Utils.mDrawColor.length;

					for (i = 0; i < len; i++) {

						LinearLayout ll = new LinearLayout(
								getApplicationContext());

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT);

						ll.setLayoutParams(params);
						ll.setPadding(5, 5, 5, 5);
						ll.setBackgroundResource(R.drawable.tab_unpresed);
						ll.setGravity(Gravity.CENTER);
						// The tag stores this iteration's index, which the click handler uses to
						// read mpaintColor.
						ll.setTag(i);
						ll.setOnClickListener(onColorThumbClick);

						ImageView iv = new ImageView(getApplicationContext());
						iv.setImageResource(Utils.mDrawColor[i]);

						ImageView iv2 = new ImageView(getApplicationContext());
						iv2.setImageResource(R.drawable.ll_divider);

						ll.addView(iv);
						
						thumbColorList.add(ll);
						
						llh.addView(ll);
						llh.addView(iv2);

					}

				}
			});

			return null;
		}

	}

	

	/**
	 * Highlights the tapped swatch and resets the others, then parses the tag back into an index
	 * into mpaintColor.
	 */
	OnClickListener onColorThumbClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			for (LinearLayout ll : thumbColorList) {
				if (v == ll) {
					ll.setBackgroundResource(R.drawable.tab_presed);
				} else {
					ll.setBackgroundResource(R.drawable.tab_unpresed);
				}
			}

			int tag = Integer.parseInt(v.getTag() + "");
			
			dp.setColor(Utils.mpaintColor[tag]);

		}
	};
	
	/**
	 * Builds the stroke-size picker the same way as the colour picker, from mStrokeSizer, tagging
	 * each thumb with its index.
	 */
	private class addThumbsToHs extends AsyncTask<Void, Void, Void> {

		int i = 0;

		@Override
		protected Void doInBackground(Void... pars) {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			DrawActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					final int len = Utils.mStrokeSizer.length;

					for (i = 0; i < len; i++) {

						LinearLayout ll = new LinearLayout(
								getApplicationContext());

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT);

						ll.setLayoutParams(params);
						ll.setPadding(5, 5, 5, 5);
						ll.setBackgroundResource(R.drawable.tab_unpresed);
						ll.setGravity(Gravity.CENTER);
						ll.setTag(i);
						ll.setOnClickListener(onThumbClick);

						ImageView iv = new ImageView(getApplicationContext());
						iv.setImageResource(Utils.mStrokeSizer[i]);

						ImageView iv2 = new ImageView(getApplicationContext());
						iv2.setImageResource(R.drawable.ll_divider);

						ll.addView(iv);

						thumbList.add(ll);

						llh2.addView(ll);
						llh2.addView(iv2);

					}

				}
			});

			return null;
		}

	}

	OnClickListener onThumbClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			for (LinearLayout ll : thumbList) {
				if (v == ll) {
					ll.setBackgroundResource(R.drawable.tab_presed);
				} else {
					ll.setBackgroundResource(R.drawable.tab_unpresed);
				}
			}

			// Thumb at index n sets both brush and eraser to (n + 1) * 10
			int tag = Integer.parseInt(v.getTag() + "");
			tag = tag + 1;
			// Thumb 2, for example, gives 30 for both tools, and both bars are moved to match.
			brushSize = eraserSize = tag * 10;
			dp.setBrushSize(brushSize);
			dp.setEraserSize(brushSize);
			brushSeekbar.setProgress(brushSize);
			eraserSeekbar.setProgress(brushSize);

		}
	};
}
