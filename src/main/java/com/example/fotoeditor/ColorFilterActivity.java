/*
 * Lets the user tint the image held in Utils.tempbitmap with one of the Utils.mColors colours,
 * then brush the effect with a TestInverseDrawingView. onCreate sizes the preview frame fl_main to
 * the image's aspect ratio. An AsyncTask then builds one colour thumbnail per entry in the
 * background and posts each thumbnail view to the UI thread. Tapping a thumbnail merges that
 * colour into the image and hands the original and merged bitmaps to the drawing view, while the
 * brush popup, size dialog and alpha seek bar adjust how it paints. Apply stores a capture of
 * fl_main in Utils.tempbitmap with RESULT_OK, and close returns RESULT_CANCELED.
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
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.PhotoThumb;
import com.example.utils.BitmapUtils;

public class ColorFilterActivity extends Activity implements OnClickListener, OnSeekBarChangeListener {
    int width ,height;
    ImageView iv;
    DrawWithUndoRedoView dp;
	private Bitmap bitmap;
	Bitmap merged;
	/**
	 * Brush size and hardness last chosen in the size dialog; openDialog reads them to restore its
	 * seek bars each time it opens.
	 */
	int brushSize = 20;
	int hardnessSize = 20;
	private LinearLayout llPaperResult;
	PhotoThumb photoThumb;
	private RelativeLayout fl_main;
	private RelativeLayout fl_main1;
	TestInverseDrawingView dv;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_filter);
        DisplayMetrics om = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(om);
		// The image comes from the shared static Utils.tempbitmap, so that field must be set
		// before this activity starts; this field holds the same reference.
		bitmap = Utils.tempbitmap;
        View closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        findViewById(R.id.brush_btn).setOnClickListener(this);
       
        findViewById(R.id.undo_btn).setOnClickListener(this);
        findViewById(R.id.redo_btn).setOnClickListener(this);
        iv = (ImageView) findViewById(R.id.ivpaper);
        
        findViewById(R.id.apply_btn).setOnClickListener(this);
		
		fl_main = (RelativeLayout) findViewById(R.id.fl_main);
		fl_main1 = (RelativeLayout) findViewById(R.id.fl_main1);
		dp = new DrawWithUndoRedoView(ColorFilterActivity.this);
		// First sized as a square of the screen width; the block below replaces both dimensions
		// with the fitted ones.
		LayoutParams lp1 = fl_main.getLayoutParams();
		lp1.height =om.widthPixels;
		lp1.width = om.widthPixels;
		fl_main.setLayoutParams(lp1);
		
		iv.setImageBitmap(bitmap);
		// Fit the longer side of the image to the screen width
		if(Utils.tempbitmap.getWidth() > Utils.tempbitmap.getHeight()){
			width = om.widthPixels;
			// Multiplying before dividing keeps integer precision: on a 1080 px wide screen a
			// 2000x1000 image gives width 1080 and height 1080*1000/2000 = 540.
			height = width*Utils.tempbitmap.getHeight()/Utils.tempbitmap.getWidth();
		}else{
			// Square images take this branch too, so a 1000x1000 image becomes 1080x1080.
			height = om.widthPixels;
			width = height*Utils.tempbitmap.getWidth()/Utils.tempbitmap.getHeight();
		}

		LayoutParams lp01 = fl_main.getLayoutParams();
		lp01.height =height;
		lp01.width = width;
		fl_main.setLayoutParams(lp01);
		llPaperResult = (LinearLayout) findViewById(R.id.llpaperthumbs);
		// Emptied before the task appends one thumbnail view per colour.
		llPaperResult.removeAllViews();
		// PhotoThumb generates the colour previews from this 100x100 centre-cropped copy, not from
		// the full image.
		photoThumb = new PhotoThumb(ColorFilterActivity.this, ThumbnailUtils.extractThumbnail(bitmap, 100, 100));
		// Runs while onCreate continues; thumbnails appear one by one as the task posts them.
		new addColorThumbToHs().execute();
		
		dv = new TestInverseDrawingView(ColorFilterActivity.this);
			dv.setScaleType(ScaleType.CENTER_CROP);
			fl_main1.addView(dv);
			// The listener is attached before setProgress so the starting value 255 reaches
			// onProgressChanged and the drawing view, provided it differs from the bar's current
			// progress.
			SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
			sb.setOnSeekBarChangeListener(this);
			sb.setProgress(255);
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ( id == R.id.close_btn) {
            // setResult must come before finish so the result code is delivered with the finishing
            // activity.
            setResult(RESULT_CANCELED);
            finish();
        } else if(id==R.id.apply_btn){
        	setResult(RESULT_OK);
        	// Replaces the shared image this activity started from with the capture of the preview
        	// frame.
        	Utils.tempbitmap = getFrameBitmap();
        	finish();
        }else if(id==R.id.undo_btn){
        	dv.onClickUndo();
        } else if(id==R.id.redo_btn){
        	dv.onClickRedo();
        } else if(id==R.id.brush_btn){
        	// The popup offers two actions: ll1 opens the size and hardness dialog, ll2 calls
        	// dv.inversePaint().
        	PopupWindow pop = new PopupWindow(ColorFilterActivity.this);
        	View view = getLayoutInflater().inflate(R.layout.popup_line_popup, null);
        	pop.setContentView(view);
        	pop.setWidth(LayoutParams.WRAP_CONTENT);
        	pop.setHeight(LayoutParams.WRAP_CONTENT);
        	pop.setFocusable(true);
        	// An empty background drawable together with setFocusable(true) lets the popup be
        	// dismissed by touching outside it.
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
					dv.inversePaint();
					
				}
			});
        	int[] pS = new int[2];
        	v.getLocationOnScreen(pS);
            Log.d("main", "V.x: " + pS[0] + "  " + pS[1]);
            // Shown below the brush button, shifted 35 px left and 5 px down; the logged screen
            // position is only diagnostic.
            pop.showAsDropDown(v, -35, 5);
        }
    }
    
    /**
     * Returns null while the merged field is null. Otherwise it draws merged onto a new ARGB_8888
     * bitmap of the same size, then draws effected with DST_OUT. That mode keeps merged's pixels
     * only where effected is transparent: an opaque effected pixel erases the merged one, and a
     * half-transparent one halves its alpha.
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
		// Enabling the cache, building a bitmap from it and disabling it again yields fl_main as
		// currently drawn, at its fitted width and height.
		fl_main.setDrawingCacheEnabled(true);

		Bitmap bm = Bitmap.createBitmap(fl_main.getDrawingCache());

		fl_main.setDrawingCacheEnabled(false);
		
		return bm;
	}
	
	/**
	 * Builds the colour thumbnails on a background thread. Only view creation and insertion go
	 * through runOnUiThread, since views may only be touched on the UI thread.
	 */
	private class addColorThumbToHs extends AsyncTask<Void, Void, Bitmap>{
		
		int hMinus;

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			// inJustDecodeBounds reads only the border drawable's dimensions without allocating
			// pixels; its width becomes the square cell size.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(),
					 R.drawable.hs_image_border, opts);

		 	hMinus = opts.outWidth;

			// When Utils.height is under 1000 the cell shrinks by 15 px; for example, a 150 px
			// border gives 135 px cells.
			if (Utils.height < 1000) {
				hMinus = hMinus - 15;

			}

			for (int i = 0; i < Utils.mColors.length; i++) {

				final int pos = i;
				 // Generated here on the background thread; the runnable below only displays it.
				 Bitmap thumb =
				 photoThumb.getPaperColorThumb(i);

				runOnUiThread(new Runnable() {

					public void run() {

						final LinearLayout layout = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								hMinus, hMinus);
						layout.setLayoutParams(lp);
						// The margins still take effect although set after setLayoutParams,
						// because lp is the same object the layout holds.
						lp.setMargins(5, 5, 5, 5);
						layout.setPadding(1, 1, 1, 1);
						layout.setBackgroundResource(R.drawable.hs_image_border);
						layout.setGravity(Gravity.CENTER);

						ImageView imageView = new ImageView(
								getApplicationContext());

						imageView.setLayoutParams(new ViewGroup.LayoutParams(
								hMinus, hMinus));
						imageView.setScaleType(ScaleType.FIT_XY);
						imageView.setImageBitmap(thumb);
						// The colour index is stored here so onColorclickListener can parse it
						// back and pick Utils.mColors.
						imageView.setTag(pos);
						layout.addView(imageView);
						imageView.setOnClickListener(onColorclickListener);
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
	OnClickListener onColorclickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag holds the index set by the thumbnail task and is parsed from its string
			// form.
			int id = Integer.parseInt(""+v.getTag());
			BitmapUtils bu = new BitmapUtils();
			 Bitmap  merged = bu.mergeBitmapColorEffect(bitmap, Utils.mColors[id]);
			// In inverse mode dv shows the original image, otherwise the coloured one; in both
			// cases it then receives both bitmaps.
			if (dv.isInverse) {
				dv.setImageBitmap(bitmap);
			} else {
				dv.setImageBitmap(merged);				
			}
			dv.setBitmaps(bitmap, merged);
			
		}
	};
	public void openDialog(){
		// Full-screen translucent dialog holding the size and hardness bars.
		final Dialog d = new Dialog(ColorFilterActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View v = getLayoutInflater().inflate(R.layout.size_dialog, null);
		d.setContentView(v);
		
		SeekBar size = (SeekBar) v.findViewById(R.id.size_seekBar);
		SeekBar hardness = (SeekBar) v.findViewById(R.id.hardness_seekBar);
		// Set before the listener is attached, so restoring the bar does not call
		// hardnessListener; the inverse mapping turns a stored hardness of 20 back into progress
		// 1.
		hardness.setProgress(21 - hardnessSize);
		size.setOnSeekBarChangeListener(sizeListener);
		hardness.setOnSeekBarChangeListener(hardnessListener);
		// Set after the listener is attached, so a restored value that differs from the bar's
		// current one is pushed to dv again.
		size.setProgress(brushSize);
		// Limits hardness progress to 0 through 20, which hardnessListener maps to hardness 21
		// down to 1.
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
			// Remembered so openDialog can restore the bar next time.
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
			// Example: progress 5 gives hardness 16, and progress 20 gives 1.
			dv.setHardnessSize(hardnessSize);
		}
	};
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The main bar's progress, 255 at start, sets dv's alpha and its paintAlpha field;
		// updatePaintAlpha runs after the field is assigned so it sees the new value.
		dv.setAlpha(progress);
		dv.paintAlpha = progress;
		dv.updatePaintAlpha();
		
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
