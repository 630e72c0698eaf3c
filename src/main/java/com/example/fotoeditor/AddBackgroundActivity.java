package com.example.fotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.PhotoThumb;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class AddBackgroundActivity extends Activity implements View.OnClickListener{

	LinearLayout HBackground,LLBackground;
	String path,path1;
	ImageView imgbackground;
	Button btnApply;
	Bitmap bmp;
	int sWidth = 640;
	int oHeight;
	int oWidth;
	int newX;
	int newY;
	int nWidth;
	int nHeight;
	int imgid;
	int hMinus;
	PhotoThumb photoThumb;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_background);
		
		HBackground = (LinearLayout)findViewById(R.id.hsThumbBackground);
		LLBackground = (LinearLayout)findViewById(R.id.llbackgroundthumbs);
		imgbackground = (ImageView)findViewById(R.id.ivImgPhoto1);
		btnApply = (Button)findViewById(R.id.btnApply1);
		
		// The "muri" extra must be present, since a null path throws here; an empty path skips
		// decoding.
		path = getIntent().getStringExtra("muri");
		if(!path.equalsIgnoreCase(""))
		{
			if(bmp!=null)
			{
				bmp.recycle();
				bmp = null;
			}
			bmp = BitmapFactory.decodeFile(path);
			imgbackground.setImageBitmap(bmp);
		}
		photoThumb = new PhotoThumb(getApplicationContext());
		
		new addBackgroundThumbToHs().execute();
		
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			}
		},1000);
		
		btnApply.setOnClickListener(this);
	}
	
	private class addBackgroundThumbToHs extends AsyncTask<Void,Void,Bitmap>
	{
		@Override
		protected void onPreExecute() {
		};
		
		@Override
		protected Bitmap doInBackground(Void... arg0) {
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.hs_image_border, opts);
			// Only the border drawable's width is read, without decoding its pixels, and every
			// thumbnail is sized to it, reduced by 15 px when Utils.height is below 1000.
			hMinus = opts.outWidth;
			
			if(Utils.height<1000)
			{
				hMinus -= 15;
			}
			for (int pos = 0; pos < Utils.mBackgroundId.length; pos++) {
				
				final int position = pos;
				
					
				// Each thumbnail is loaded off the UI thread, and only the view work is posted
				// back.
				final Bitmap thumb = photoThumb.getBackGroundThumb(pos);
				
				// thumbnails are added to the strip on the UI thread
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						LinearLayout layout = new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams ln = new LinearLayout.LayoutParams(hMinus,hMinus); 
						ln.setMargins(5, 5, 5, 5);
						layout.setLayoutParams(ln);
						layout.setBackgroundResource(R.drawable.hs_image_border);
					   	layout.setGravity(Gravity.CENTER); 
					   	layout.setPadding(1, 1, 1, 1);
					   	
					   	ImageView imageView = new ImageView(getApplicationContext());
					   	imageView.setLayoutParams(new ViewGroup.LayoutParams(hMinus,hMinus));
				        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						
				        imageView.setImageBitmap(thumb);
				        imageView.setTag(position);
				        layout.addView(imageView);
				        imageView.setOnClickListener(onBackgroundclickListener);
				        
				        LLBackground.addView(layout);
					}
				});
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			
		}
	}
	
	View.OnClickListener onBackgroundclickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The tag holds the thumbnail's index into Utils.mBackgroundId; imgid starts at 0, so
			// the first background is used if none is tapped.
			imgid = Integer.parseInt(v.getTag()+"");
			imgbackground.setBackgroundResource(Utils.mBackgroundId[imgid]);
			
		}
	};
	
	/**
	 * Composes the photo over the chosen background on a 640x640 square, saves it and returns its
	 * path; bmp must already be decoded from the incoming path.
	 */
	@Override
	public void onClick(View arg0) {
		
		//getting the width of the original image
		oWidth = bmp.getWidth();
		
		//getting the height of the original image
		oHeight = bmp.getHeight();
		
		// if original image's width and height
		// both are less than the target width
		if (oWidth < sWidth && oHeight < sWidth) {
		//find new x co-oridnate so that the image is placed at center
		//and it's (x,y) coordinate is always an integer.
			newX = (sWidth - oWidth) / 2;
			//find new y coordinate so that the image is placed at center
			//and it's (x,y) integer.
			newY = (sWidth - oHeight) / 2;
			//same as original image
			nWidth = oWidth;
			//same as original image 
			nHeight = oHeight;
		}
		else if (oWidth > oHeight) {
			//making sImage width equal to the target width
			nWidth = sWidth;
			//sImage height is calculated by multplying the target 
			//width on original image height and then dividing it by the 
			//original image's width
			nHeight = (oHeight * sWidth) / oWidth;
			// A wide photo is fitted to the 640 width and centred vertically, e.g. 1280x720 gives
			// nHeight 360 and newY (640-360)/2 = 140.
			newX = 0;
			//the remaining space above sImage is calculated and then
			//divided by 2 to retreive it's coordinate for sImage to 
			//be placed at the center.
			newY = (sWidth - nHeight) / 2;
		}
		else if (oHeight > oWidth) {
			//making sImage height equal to the target width
			nHeight = sWidth;
			//nWidth is calculated by multiplying the width of the original
			//image on the target width and then dividing it by the height 
			//of the original image
			nWidth = (oWidth * sWidth) / oHeight;
			//making Y coordinate 0 for the sImage to be placed at the top
			//of the canvas
			//or the image may be cut!
			newY = 0;
			newX = 0;
			
			//the remaining space left and right side of the sImage
			//is calculated then divided it by two to get the coordinate
			//for the sImage to be placed in the middle
			newX = (sWidth - nWidth) / 2;
		}
		else if (oWidth >= sWidth) {
			//if image's width matches the height
			//we'll get the square image with dimension sWidth
			nWidth = sWidth;
			// A square photo of at least 640 px fills the whole canvas; square photos smaller than
			// 640 take the first branch and stay unscaled.
			nHeight = sWidth;
			newX = 0;
			newY = 0;
		}
		
		Log.i("Result", ""+imgid);
		
		// The background is stretched to 640x640 whatever its aspect ratio.
		Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), Utils.mBackgroundId[imgid]);
		bmp1 = Bitmap.createScaledBitmap(bmp1, sWidth, sWidth, true);
		
		Bitmap result = Bitmap.createBitmap(sWidth, sWidth ,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// The background is drawn first so the photo lands on top of it.
		canvas.drawBitmap(bmp1, 0.0f, 0.0f,null);
		
		Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, nWidth, nHeight, true);
		canvas.drawBitmap(bmp2, newX, newY, null);
		
		
		
		path1 = getOutPutPath();
		
    	File f = new File(path1);
    	f.getParentFile().mkdirs();
    	// The source file is deleted and rescanned so the gallery drops its entry.
    	File f2 = new File(path);
    	if(f2.exists())
    	{
    		f2.delete();
    	}
    	refreshGallery(f2);
    	
    	// A name already taken is drawn again, so no earlier picture is replaced.
    	while(f.exists())
    	{
    		f = new File(path1 = getOutPutPath());
    	}
    	if(result != null)
        {
      		try
      		{
          		FileOutputStream out = new FileOutputStream(f);
                // PNG is lossless, so the quality value of 90 has no effect.
                result.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                refreshGallery(f);
          	} 
      		catch(Exception e)
      		{
      			// Nothing was written: the screen stays, to try again.
      			Toast.makeText(this, "Image could not be saved", Toast.LENGTH_LONG).show();
      			return;
          	}	
         }
    	
		
		Intent in = new Intent();
		in.putExtra("path", path1);
		setResult(Activity.RESULT_OK, in);
		finish();
	}
	
	/**
	 * The name carries a random number from 0 to 9999, so a name can come up again; the save
	 * step then draws another.
	 */
	public static String getOutPutPath()
    {
    	Random rand = new Random();
     	int  n = rand.nextInt(10000);
    	return ""+Environment.getExternalStorageDirectory()+"/No crop for instagram/No Image Crop/instaImage"+n+".png";
    }
	
	private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
    }
}
