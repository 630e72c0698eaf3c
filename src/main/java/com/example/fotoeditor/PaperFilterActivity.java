/*
 * Lets the user lay one of the paper textures listed in Utils.mPaperResId over the image from
 * Utils.tempbitmap and brush the result with a TestInverseDrawingView. onCreate fits the preview
 * frame fl_main to the image. An AsyncTask then makes one thumbnail per texture on a background
 * thread, the first showing the unfiltered image, and posts each view back through runOnUiThread.
 * Choosing a thumbnail decodes that texture at the image's size, merges it into the merged field
 * and gives dv both bitmaps; thumbnail 0 hides dv. Apply stores a capture of fl_main in
 * Utils.tempbitmap with RESULT_OK, and close returns RESULT_CANCELED.
 */
package com.example.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.quanorel.DrawWithUndoRedoView;
import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.PhotoThumb;
import com.example.utils.BitmapUtils;

public class PaperFilterActivity extends Activity implements
		OnClickListener, OnSeekBarChangeListener {
	private Bitmap bitmap;
	private LinearLayout llPaperResult;
	PhotoThumb photoThumb;
	RelativeLayout fl_main;
	private RelativeLayout fl_main1;
	ImageView iv;
	int width,height;
	/**
	 * Latest texture-merged image, set by onPaperclickListener; maskEffects returns null until a
	 * thumbnail has been chosen.
	 */
	Bitmap merged;
	/**
	 * Brush settings remembered between openings of the size dialog.
	 */
	int brushSize = 20;
	int hardnessSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_filter);
		findViewById(R.id.close_btn).setOnClickListener(this);
		dp = new DrawWithUndoRedoView(PaperFilterActivity.this);

		Button brush = (Button) findViewById(R.id.brush_btn);
		brush.setOnClickListener(this);
		
		DisplayMetrics om = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(om);
		// The shared static Utils.tempbitmap must be set before this activity starts; this field
		// holds the same reference.
		bitmap = Utils.tempbitmap;

		findViewById(R.id.undo_btn).setOnClickListener(this);
		findViewById(R.id.redo_btn).setOnClickListener(this);
		
		findViewById(R.id.apply_btn).setOnClickListener(this);

		iv = (ImageView) findViewById(R.id.ivpaper);

		fl_main = (RelativeLayout) findViewById(R.id.fl_main);

		fl_main1 = (RelativeLayout) findViewById(R.id.fl_main1);
		// First sized as a square of the screen width, then overwritten below with the fitted
		// size.
		LayoutParams lp1 = fl_main.getLayoutParams();
		lp1.height =om.widthPixels;
		lp1.width = om.widthPixels;
		fl_main.setLayoutParams(lp1);
		
		iv.setImageBitmap(bitmap);
		// Fit the longer side of the image to the screen width
		if(Utils.tempbitmap.getWidth() > Utils.tempbitmap.getHeight()){
			width = om.widthPixels;
			height = width*Utils.tempbitmap.getHeight()/Utils.tempbitmap.getWidth();
		}else{
			// A portrait 1000x2000 image on a 1080 px screen gets height 1080 and width
			// 1080*1000/2000 = 540; square images also land here.
			height = om.widthPixels;
			width = height*Utils.tempbitmap.getWidth()/Utils.tempbitmap.getHeight();
		}

		LayoutParams lp01 = fl_main.getLayoutParams();
		lp01.height =height;
		lp01.width = width;
		fl_main.setLayoutParams(lp01);

		llPaperResult = (LinearLayout) findViewById(R.id.llpaperthumbs);
		llPaperResult.removeAllViews();
		// PhotoThumb builds the texture previews from this 100x100 centre-cropped copy.
		photoThumb = new PhotoThumb(this, ThumbnailUtils.extractThumbnail(
				bitmap, 100, 100));

		new addPaperThumbToHs().execute();
		
			dv = new TestInverseDrawingView(PaperFilterActivity.this);
			dv.setScaleType(ScaleType.CENTER_CROP);
			fl_main1.addView(dv);
			// dv is wrapped to its content inside fl_main1 rather than stretched to fill it.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dv.setLayoutParams(lp);
			SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
			sb.setOnSeekBarChangeListener(this);
			// The listener is attached first so the starting value 255 reaches onProgressChanged
			// if it changes the bar's progress.
			sb.setProgress(255);
		
	}

	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_btn) {
			setResult(RESULT_CANCELED);
			finish();

		} else if (id == R.id.apply_btn) {
			// The result code is set before finish so it is delivered.
			setResult(RESULT_OK);
			// Replaces the shared image with the capture of the preview frame.
			Utils.tempbitmap = getFrameBitmap();
			finish();
		} else if (id == R.id.undo_btn) {
			dv.onClickUndo();
		} else if (id == R.id.redo_btn) {
			dv.onClickRedo();
		} else if (id == R.id.brush_btn) {
			showPopup(v);
		} 
	}
	
	DrawWithUndoRedoView dp;
	TestInverseDrawingView dv;
	private void showPopup(View v) {
		PopupWindow pop = new PopupWindow(PaperFilterActivity.this);
		View view = getLayoutInflater().inflate(R.layout.popup_line_popup, null);
		pop.setContentView(view);
		pop.setWidth(LayoutParams.WRAP_CONTENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		// An empty background plus focusability lets a touch outside the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
    	LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ll1);
    	LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
    	ll1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openDialog();
			}
		});
    	ll2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Second popup action; the first opens the size and hardness dialog.
				dv.inversePaint();
				
			}
		});
    	int[] pS = new int[2];
    	v.getLocationOnScreen(pS);
        Log.d("main", "V.x: " + pS[0] + "  " + pS[1]);
        // Anchored below the brush button, 35 px left and 5 px down; the logged position is only
        // diagnostic.
        pop.showAsDropDown(v, -35, 5);
	}

	/**
	 * Returns null until merged is set. Otherwise it copies merged into a new ARGB_8888 bitmap and
	 * draws effected over it with DST_OUT, so each merged pixel's alpha is multiplied by one minus
	 * effected's alpha: fully opaque areas of effected are cut away.
	 */
	private Bitmap maskEffects(Bitmap effected) {
		
		Bitmap temp = null;
		
		if (merged != null) {
			temp = Bitmap.createBitmap(merged.getWidth(), merged.getHeight(), Config.ARGB_8888);
			
		
			Canvas c = new Canvas(temp);
			Paint p = new Paint();
			c.drawBitmap(merged, 0, 0, null);
			p.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
			c.drawBitmap(effected, 0, 0, p);
		
		}
		return temp;
	}
	

	private Bitmap getFrameBitmap() {
		// The drawing cache is enabled only long enough to build a bitmap of fl_main as currently
		// drawn.
		fl_main.setDrawingCacheEnabled(true);

		Bitmap bm = Bitmap.createBitmap(fl_main.getDrawingCache());

		fl_main.setDrawingCacheEnabled(false);
		
		return bm;
	}
	/**
	 * Thumbnail cell size in pixels, written by the background task before it posts any runnable
	 * that reads it.
	 */
	int hMinus;

	private class addPaperThumbToHs extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Decodes only the border drawable's bounds, with no pixel memory; its width is the
			// cell size.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(),
					 R.drawable.hs_image_border, opts);

		 	hMinus = opts.outWidth;

			// Smaller screens lose 15 px per cell; for example, a 150 px border gives 135 px
			// cells.
			if (Utils.height < 1000) {
				hMinus = hMinus - 15;

			}

			// Index i matches Utils.mPaperResId[i], and that same index is later used to decode
			// the texture.
			for (int i = 0; i < Utils.mPaperResId.length; i++) {

				final int pos = i;
				 Bitmap thumb;
				 // The first thumb shows the unfiltered image
				 if (i == 0) {
					// Built from the full image at cell size, not from the 100x100 copy photoThumb
					// uses.
					thumb = ThumbnailUtils.extractThumbnail(bitmap, hMinus, hMinus);
				} else {
					thumb = photoThumb.getPaperSketchThumb(i);
					
				}

				// Only view work is posted to the UI thread; the thumbnail bitmap is already
				// built.
				runOnUiThread(new Runnable() {

					public void run() {

						final LinearLayout layout = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								hMinus, hMinus);
						
						lp.setMargins(5, 5, 5, 5);
						layout.setLayoutParams(lp);
						layout.setBackgroundResource(R.drawable.hs_image_border);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(1, 1, 1, 1);

						ImageView imageView = new ImageView(
								getApplicationContext());

						imageView.setLayoutParams(new ViewGroup.LayoutParams(
								hMinus, hMinus));
						
						imageView.setScaleType(ScaleType.FIT_XY);
						imageView.setImageBitmap(thumb);
						// The texture index is stored here so onPaperclickListener can parse it
						// back.
						imageView.setTag(pos);
						layout.addView(imageView);
						imageView.setOnClickListener(onPaperclickListener);
						llPaperResult.addView(layout);
					}
				});

			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

		}

	}

	OnClickListener onPaperclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = Integer.parseInt("" + v.getTag());
			BitmapUtils bu = new BitmapUtils();
			// Index 0, the unfiltered thumbnail, hides dv. INVISIBLE keeps its layout space, so
			// showing it again does not shift the frame.
			if (id == 0) {
				dv.setVisibility(View.INVISIBLE);
			} else {
				dv.setVisibility(View.VISIBLE);
			}
			 // The texture is decoded by BitmapCompression with the image's width and height as
			 // the requested size. It is then scaled to exactly that size without filtering, so
			 // mergeBitmapEffect gets two bitmaps of equal dimensions. Index 0 still merges
			 // Utils.mPaperResId[0].
			 merged = bu.mergeBitmapEffect(bitmap,
					Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromResource(getResources(), Utils.mPaperResId[id],
							bitmap.getWidth(), bitmap.getHeight()),
							bitmap.getWidth(), bitmap.getHeight(), false
							));
			// In inverse mode dv shows the original image, otherwise the textured one; both
			// bitmaps are handed over next regardless.
			if (dv.isInverse) {
				dv.setImageBitmap(bitmap);
			}else{
			dv.setImageBitmap(merged);
			}
			dv.setBitmaps(bitmap, merged);
			
		}
	};
	
	public void openDialog(){
		final Dialog d = new Dialog(PaperFilterActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View v = getLayoutInflater().inflate(R.layout.size_dialog, null);
		d.setContentView(v);
		
		SeekBar size = (SeekBar) v.findViewById(R.id.size_seekBar);
		SeekBar hardness = (SeekBar) v.findViewById(R.id.hardness_seekBar);
		// Restored before the listener is attached, so it does not trigger hardnessListener; a
		// stored hardness of 20 becomes progress 1.
		hardness.setProgress(21 - hardnessSize);
		size.setOnSeekBarChangeListener(sizeListener);
		hardness.setOnSeekBarChangeListener(hardnessListener);
		// Restored after the listener is attached, so a changed value reaches dv again.
		size.setProgress(brushSize);
		// Caps hardness progress at 20, matching the 21 - progress mapping's range of 1 to 21.
		hardness.setMax(20);
		Button ok = (Button) v.findViewById(R.id.buttonOk); 
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
		
	}
	OnSeekBarChangeListener sizeListener = new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Remembered so the dialog reopens at the same size.
			brushSize = progress;
			dv.setBrushSize(progress);
		}
	};
	OnSeekBarChangeListener hardnessListener = new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Seek bar is inverted: higher progress means a smaller hardness value
			hardnessSize = 21-progress;
			// Example: progress 0 gives hardness 21, and progress 20 gives 1.
			dv.setHardnessSize(hardnessSize);
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The field is assigned before updatePaintAlpha so it sees the new value; the 0 to 255
		// progress also becomes dv's alpha.
		dv.paintAlpha = progress;
		dv.setAlpha(progress);
		dv.updatePaintAlpha();
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
