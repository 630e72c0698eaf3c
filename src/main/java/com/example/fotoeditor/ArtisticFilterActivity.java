/*
 * Shows the bitmap held in Utils.tempbitmap, fills a strip with 17 small previews of artistic
 * effects, and applies the tapped effect to the full-size bitmap in the background. Preview index
 * i becomes the view's tag, and the click handler switches on that same index, so both switches
 * must stay in step from 0 to 16. The filtered result goes to dv along with the original, where
 * undo/redo, inverse painting, brush size, hardness and the alpha seek bar act on it. Apply copies
 * the fl_main container's drawing back into Utils.tempbitmap and returns RESULT_OK; close returns
 * RESULT_CANCELED.
 */
package com.example.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import cn.Ragnarok.BitmapFilter;

import com.quanorel.DrawWithUndoRedoView;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.PhotoThumb;
import com.example.utils.BitmapUtils;
import com.jabistudio.androidjhlabs.filter.DiffuseFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class ArtisticFilterActivity extends Activity implements View.OnClickListener,OnSeekBarChangeListener {
	ImageView iv; private LinearLayout llPaperResult; 
	TestInverseDrawingView dv;private RelativeLayout fl_main; int width, height;
	private RelativeLayout fl_main1;
	DrawWithUndoRedoView dp;
	PhotoThumb photoThumb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_filter);
		dp = new DrawWithUndoRedoView(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Every filter reads this reference; it is the same object as Utils.tempbitmap, and case 0
		// hands it back unchanged as the "no effect" result.
		bitmap = Utils.tempbitmap;
		fl_main = (RelativeLayout)findViewById(R.id.fl_main);
		fl_main1 = (RelativeLayout)findViewById(R.id.fl_main1);
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.brush_btn).setOnClickListener(this);findViewById(R.id.undo_btn).setOnClickListener(this);
		findViewById(R.id.redo_btn).setOnClickListener(this);findViewById(R.id.apply_btn).setOnClickListener(this);
		iv = (ImageView)findViewById(R.id.ivpaper);
		LayoutParams lp = fl_main.getLayoutParams();
		lp.height = dm.widthPixels;lp.width = dm.widthPixels;
		fl_main.setLayoutParams(lp);
		iv.setImageBitmap(bitmap);
		// Fit the image's longer side to the screen width
		if(Utils.tempbitmap.getWidth()>Utils.tempbitmap.getHeight()){
			width = dm.widthPixels;
			// Integer scaling keeps the aspect ratio; for example a 1200x800 image on a
			// 1080-pixel-wide screen gives width 1080 and height 800*1080/1200 = 720, while an
			// 800x1200 image gives height 1080 and width 720.
			height = (Utils.tempbitmap.getHeight()*dm.widthPixels)/Utils.tempbitmap.getWidth();
		}else{
			height = dm.widthPixels;
			width = (Utils.tempbitmap.getWidth()*dm.widthPixels)/Utils.tempbitmap.getHeight();
		}
		lp = fl_main.getLayoutParams();
		lp.height = height;lp.width = width;
		fl_main.setLayoutParams(lp);
		llPaperResult = (LinearLayout)findViewById(R.id.llpaperthumbs);
		llPaperResult.removeAllViews();
		// Previews are built from a 100x100 center-cropped thumbnail, and several cases in the
		// task hard-code 100x100, so this size and those constants must change together.
		new addArtisticThumbToHs(ThumbnailUtils.extractThumbnail(bitmap, 100, 100)).execute();
		dv = new TestInverseDrawingView(this);
		dv.setScaleType(ScaleType.CENTER_CROP);
		// dv is the view that later shows the filtered result and takes brush input; it is placed
		// in fl_main1, not fl_main.
		fl_main1.addView(dv);
		SeekBar seekBar1 = (SeekBar)findViewById(R.id.seekBar1);
		// The listener is registered before setProgress so this starting value is delivered to dv
		// through onProgressChanged.
		seekBar1.setOnSeekBarChangeListener(this);seekBar1.setProgress(220);
	}
	/**
	 * Renders each preview on a worker thread and posts one bordered ImageView per effect to the
	 * UI thread as soon as it is ready, so the strip fills in order from 0 to 16.
	 */
	private class addArtisticThumbToHs extends AsyncTask<Void, Void, Bitmap>{
		Bitmap bmp; int hMinus;
		public addArtisticThumbToHs(Bitmap bmp){this.bmp = bmp;}
		@Override protected void onPreExecute() {}
		@Override
		protected Bitmap doInBackground(Void... params) {
			BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeResource(getResources(), R.drawable.hs_image_border, options);
			// Only the bounds of the border image are decoded, so no pixels are allocated; its
			// width sets the square size of every preview cell.
			hMinus = options.outWidth;
			// On displays where Utils.height is below 1000 each cell is 15 pixels smaller.
			if(Utils.height<1000){hMinus -= 15;}
			for(int i=0;i<17;i++){
				final int pos = i;Bitmap bmp1 = null;
				switch (i) {
				case 0:
					bmp1 = bmp;
					break;
					case 1:
						DiffuseFilter dif = new DiffuseFilter();
						dif.setScale(8);
						int[] array = AndroidUtils.bitmapToIntArray(bmp);
						// The diffuse filter works on a packed int pixel array and needs explicit
						// dimensions, which here match the 100x100 thumbnail.
						int[] filtered = dif.filter(array, 100, 100);
						bmp1 = Bitmap.createBitmap(filtered, 100, 100, Bitmap.Config.ARGB_4444);
						break;
						case 2:
							BitmapUtils ripple = new BitmapUtils();
							bmp1 = ripple.applyWaterRippleEffect(getApplicationContext(), bmp);
							break;
							case 3:
								bmp1 = BitmapFilter.changeStyle(bmp, 4, 5);
								break;
								case 4:
									bmp1 = BitmapFilter.changeStyle(bmp, 9, 5);
									break;
									case 5:
										bmp1 = BitmapFilter.changeStyle(bmp, 19, 5);
										break;
										case 6:
											bmp1 = BitmapFilter.changeStyle(bmp, 11, 10);
											break;
											case 7:
												bmp1 = BitmapFilter.changeStyle(bmp, 7, 8);
												break;
												case 8:
													bmp1 = BitmapFilter.changeStyle(bmp, 6, 5);
													break;
													case 9:
														bmp1 = BitmapFilter.changeStyle(bmp, 5, 5);
														break;
														case 10:
															bmp1 = BitmapFilter.changeStyle(bmp, 13, 100.0);
															break;
															case 11:
																bmp1 = BitmapFilter.changeStyle(bmp, 2, 5);
																break;
																case 12:
																	BitmapUtils fleaUtils = new BitmapUtils();
																	bmp1 = fleaUtils.applyFleaEffect(bmp);
																	break;
																	case 13:
																		bmp1 = BitmapFilter.changeStyle(bmp, 17, 5);
																		// Cases 13 to 16 filter the thumbnail, then draw a
																		// texture resource over it at partial opacity (200
																		// of 255 here, 150 in cases 15 and 16) into a new
																		// 100x100 bitmap.
																		Bitmap b1 = Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_4444);
																		Canvas c1=new Canvas(b1);
																		c1.drawBitmap(bmp1, 0,0, null);
																		Paint paint =new Paint();
																		paint.setAlpha(200);
																		c1.drawBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.mud), 100, 100), 0, 0, paint);
																		bmp1 = b1;
																		break;
																		case 14:
																			bmp1 = BitmapFilter.changeStyle(bmp, 4, 3);
																			Bitmap b2 = Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_4444);
																			Canvas c2=new Canvas(b2);
																			c2.drawBitmap(bmp1, 0,0, null);
																			Paint paint1 =new Paint();
																			paint1.setAlpha(200);
																			c2.drawBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.brush_paint), 100, 100), 0, 0, paint1);
																			bmp1 = b2;
																			break;
																			case 15:
																				bmp1 = BitmapFilter.changeStyle(bmp, 17, 5);
																				Bitmap b3 = Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_4444);
																				Canvas c3=new Canvas(b3);
																				c3.drawBitmap(bmp1, 0,0, null);
																				Paint paint3 =new Paint();
																				paint3.setAlpha(150);
																				c3.drawBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.brush_dotted), 100, 100), 0, 0, paint3);
																				bmp1 = b3;
																				break;
																				case 16:
																					bmp1 = BitmapFilter.changeStyle(bmp, 17, 5);
																					Bitmap b4 = Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_4444);
																					Canvas c4=new Canvas(b4);
																					c4.drawBitmap(bmp1, 0,0, null);
																					Paint paint4 =new Paint();
																					paint4.setAlpha(150);
																					c4.drawBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.brush_oily), 100, 100), 0, 0, paint4);
																					bmp1 = b4;
																					break;
				}
				// A final copy is needed so the Runnable can capture this iteration's bitmap.
				final Bitmap thumb = bmp1;
				// Views may only be added on the UI thread, so each preview is posted as soon as
				// it is computed instead of being collected for onPostExecute.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LinearLayout ll = new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(hMinus, hMinus);
						lp.setMargins(5, 5, 5, 5);
						ll.setLayoutParams(lp);
						ll.setBackgroundResource(R.drawable.hs_image_border);
						ll.setGravity(Gravity.CENTER);
						ll.setPadding(1, 1, 1, 1);
						ImageView img = new ImageView(getApplicationContext());
						img.setLayoutParams(new LayoutParams(hMinus,hMinus));
						img.setScaleType(ScaleType.FIT_XY);
						// The tag holds the effect index that onArtisticClickListener parses back
						// to choose the full-size filter.
						img.setImageBitmap(thumb);img.setTag(pos);
						ll.addView(img);
						img.setOnClickListener(onArtisticClickListener);
						llPaperResult.addView(ll);
					}
				});
			}
			return null;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.close_btn){
			setResult(RESULT_CANCELED);
			finish();
		}else if(id == R.id.apply_btn){
			setResult(RESULT_OK);
			// Utils.tempbitmap is replaced before finish so the caller, on seeing RESULT_OK, reads
			// the edited image from it.
			Utils.tempbitmap = getFrameBitmap();
			finish();
		}else if(id==R.id.undo_btn){
			dv.onClickUndo();
		}else if(id==R.id.redo_btn){
			dv.onClickRedo();
		}else if(id == R.id.brush_btn){
			// The popup offers two actions: ll1 opens the size and hardness dialog, and ll2
			// switches dv's inverse painting.
			final PopupWindow pop = new PopupWindow(this);
			View view = getLayoutInflater().inflate(R.layout.popup_line_popup, null);
			pop.setContentView(view);
			pop.setWidth(LayoutParams.WRAP_CONTENT);
			pop.setHeight(LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			// A background drawable is set because PopupWindow needs one on older platform
			// versions to close on an outside touch or back.
			pop.setBackgroundDrawable(new BitmapDrawable());
			LinearLayout ll1  = (LinearLayout) view.findViewById(R.id.ll1),
					ll2 = (LinearLayout) view.findViewById(R.id.ll2);
			ll1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDialog();
				}
			});
			ll2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dv.inversePaint();
				}
			});
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			Log.d("main", "V.x: "+location[0]+"  "+location[1]);
			pop.showAsDropDown(v, -35, 5);
		}
	}
	/**
	 * Captures what fl_main currently draws, including any child views inside it.
	 */
	private Bitmap bitmap; private Bitmap getFrameBitmap() {
		fl_main.setDrawingCacheEnabled(true);
		// The drawing cache bitmap belongs to the view and is released when caching is turned off,
		// so it is copied before the cache is disabled.
		Bitmap bm= Bitmap.createBitmap(fl_main.getDrawingCache());
		fl_main.setDrawingCacheEnabled(false);
		return bm;
	}
	/**
	 * Runs the tapped effect on the full-size bitmap while a non-cancelable animated progress
	 * dialog covers the screen.
	 */
	OnClickListener onArtisticClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is an Integer set in the preview task; concatenating with an empty string
			// turns it into text for parseInt.
			final int id = Integer.parseInt(""+v.getTag());
			new AsyncTask<Void, Void, Bitmap>(){
				ProgressDialog pd;@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(ArtisticFilterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					View pv = getLayoutInflater().inflate(R.layout.progress_dialog, null);
					pd.show();pd.setContentView(pv);
					ImageView imageView = (ImageView)pv.findViewById(R.id.imageView1);
					AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();  
					frameAnimation.start();pd.setCancelable(false);
				}
				@Override
				protected Bitmap doInBackground(Void... params) {
					if(Looper.myLooper() == null)
						Looper.prepare();
					Bitmap bmp = bitmap,bmpResult = null;
					switch (id) {
					case 0:
						bmpResult = bitmap;
						break;
					case 1:
						DiffuseFilter dif = new DiffuseFilter();
						dif.setScale(10);
						int[] array = AndroidUtils.bitmapToIntArray(bitmap);
						int[] filtered = dif.filter(array, bitmap.getWidth(), bitmap.getHeight());
						// Unlike the preview path, the width and height come from the full bitmap.
						bmpResult = Bitmap.createBitmap(filtered, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
						break;
					case 2:
						BitmapUtils utils1 = new BitmapUtils();
						bmpResult = utils1.applyWaterRippleEffect(getApplicationContext(),bitmap);
						break;
					case 3:
						bmpResult = BitmapFilter.changeStyle(bitmap, 4, 5);
						break;
					case 4:
						bmpResult = BitmapFilter.changeStyle(bitmap, 9, 5);
						break;
					case 5:
						bmpResult = BitmapFilter.changeStyle(bitmap, 19, 5);
						break;
					case 6:
						bmpResult = BitmapFilter.changeStyle(bitmap, 11, 5);
						break;
					case 7:
						bmpResult = BitmapFilter.changeStyle(bitmap, 7, 8);
						break;
					case 8:
						bmpResult = BitmapFilter.changeStyle(bitmap, 6, 5);
						break;
					case 9:
						bmpResult = BitmapFilter.changeStyle(bitmap, 5, 5);
						break;
					case 10:
						bmpResult = BitmapFilter.changeStyle(bitmap, 13, 150.0);
						break;
					case 11:
						bmpResult = BitmapFilter.changeStyle(bitmap, 2, 5);
						break;
					case 12:
						BitmapUtils fleaUtils = new BitmapUtils();
						bmpResult = fleaUtils.applyFleaEffect(bitmap);
						break;
					case 13:
						BitmapUtils mudUtils = new BitmapUtils();
						// Cases 13 to 16 use dedicated BitmapUtils methods here rather than the
						// overlay drawing the previews use.
						bmpResult = mudUtils.applyMudEffect(getApplicationContext(),bitmap);
						break;
					case 14:
						BitmapUtils brushutils = new BitmapUtils();
						bmpResult = brushutils.applyBrushPaintEffect(getApplicationContext(),bitmap);
						break;
					case 15:
						BitmapUtils seriousutils = new BitmapUtils();
						bmpResult = seriousutils.applyBrushSeriousPaintEffect(getApplicationContext(),bitmap);
						break;
					case 16:
						BitmapUtils oilyutils = new BitmapUtils();
						bmpResult = oilyutils.applyBrushOilyPaintEffect(getApplicationContext(),bitmap);
						break;
					}
					return bmpResult;
				}
				@Override
				protected void onPostExecute(Bitmap result) {
					pd.dismiss();
					// In inverse mode dv shows the unfiltered bitmap, otherwise the filtered one;
					// setBitmaps always receives both, original first.
					if(dv.isInverse)
						dv.setImageBitmap(bitmap);
					else
						dv.setImageBitmap(result);
					dv.setBitmaps(bitmap, result);
				}
			}.execute();
		}
	};
	/**
	 * Builds a full-screen dialog with size and hardness bars that start from the last stored
	 * values and update dv live while dragged.
	 */
	public void openDialog(){
		final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View v = getLayoutInflater().inflate(R.layout.size_dialog, null);
		d.setContentView(v);
		SeekBar size = (SeekBar)v.findViewById(R.id.size_seekBar);
		SeekBar hardness = (SeekBar)v.findViewById(R.id.hardness_seekBar);
		// The hardness bar is inverted; the stored default of 20 shows as progress 1. It is set
		// before its listener is attached, so opening the dialog does not push a hardness change
		// to dv.
		hardness.setProgress(21-hardnessSize);size.setOnSeekBarChangeListener(sizeListener);
		hardness.setOnSeekBarChangeListener(hardnessListener);
		// The size bar already has its listener here, so setting it calls dv.setBrushSize with the
		// stored brushSize each time the dialog opens.
		size.setProgress(brushSize);hardness.setMax(20);
		Button ok = (Button)v.findViewById(R.id.buttonOk);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});d.show();
	}
	OnSeekBarChangeListener sizeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override public void onStopTrackingTouch(SeekBar seekBar) {}
		@Override public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			brushSize = progress;dv.setBrushSize(progress);
		}
	},hardnessListener = new SeekBar.OnSeekBarChangeListener() {
		@Override public void onStopTrackingTouch(SeekBar seekBar) {}
		@Override public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The seek bar is inverted: a higher progress gives a lower hardness
			hardnessSize = 21-progress;dv.setHardnessSize(21-progress);
		}
	};
	/**
	 * These fields keep the last brush size and hardness between dialog openings; both start at
	 * 20.
	 */
	int brushSize = 20, hardnessSize = 20;
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The main seek bar's progress is used directly as dv's alpha, both in the paintAlpha
		// field and through setAlpha, and starts at 220 from onCreate.
		dv.paintAlpha = progress;dv.setAlpha(progress);
		dv.updatePaintAlpha();
	}
	@Override public void onStartTrackingTouch(SeekBar seekBar) {}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
