/*
 * Holds the editor's shared static state and resource tables: the working image passed between
 * screens, index-parallel arrays of drawables, colours and sizes used to build pickers, default
 * paint settings, and a loader that turns a bundled raw font resource into a Typeface. Every field
 * is static and mutable, so a screen that writes one, such as tempbitmap, changes what the next
 * screen reads. The font loader copies the chosen raw resource to a temporary file on external
 * storage, loads the Typeface from that file, then deletes the file.
 */
package com.pelvetra.BitmapUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Environment;

import com.pelvetra.gesture.GesturePoint;
import com.example.fotoeditor.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Utils {

	public static String cameraPath = "";
	/**
	 * Crop ratio labels; several carry surrounding spaces, so any comparison against them must
	 * match the padded text exactly.
	 */
	public static String[] cropArr = { "Custom", "Square", " 2:3 ", " 3:2 ",
			" 3:4 ", " 3:5 ", " 4:5 " };

	/**
	 * Toolbar button selectors by position; the third and fourth slots hold 0 rather than a
	 * drawable id.
	 */
	public static Integer[] mThumbResId = { R.drawable.crop_btn_selector,
			R.drawable.effects_btn_selector, 0, 0,
			R.drawable.orientation_btn_selector,
			R.drawable.blur_btn_selector,
			R.drawable.contrast_btn_selector, R.drawable.saturation_btn_selector,
			R.drawable.warmth_btn_selector, R.drawable.sharpness_btn_selector,
			R.drawable.draw_btn_selector, R.drawable.text_btn_selector,
			R.drawable.brightness_btn_selector, R.drawable.background_selector };

	public static Integer[] mPaperResId = { R.drawable.ic_launcher,
			R.drawable.paper15, R.drawable.paper4, R.drawable.paper17,
			R.drawable.paper18, R.drawable.paper1, R.drawable.paper5,
			R.drawable.paper6, R.drawable.paper7, R.drawable.paper8,
			R.drawable.paper9, R.drawable.paper10, R.drawable.paper11,
			R.drawable.paper12, R.drawable.paper13, R.drawable.paper14,
			R.drawable.paper0, R.drawable.paper16, R.drawable.paper2,
			R.drawable.paper4, R.drawable.paper19, R.drawable.paper20,
			R.drawable.paper21, R.drawable.paper22, R.drawable.paper23 };

	public static Integer[] mBackgroundId = { R.drawable.background1,
			R.drawable.background2, R.drawable.background3,
			R.drawable.background4, R.drawable.background5,
			R.drawable.background6, R.drawable.background7,
			R.drawable.background8, R.drawable.background9,
			R.drawable.background10, R.drawable.background11,
			R.drawable.background12, R.drawable.background13,
			R.drawable.background14, R.drawable.background15,
			R.drawable.background16, R.drawable.background17,
			R.drawable.background18, R.drawable.background19,
			R.drawable.background20 };

	/**
	 * Tint overlays in ARGB form; entry 0 is fully transparent and the rest share alpha 0x55,
	 * which is 85 of 255, about one third opacity.
	 */
	public static Integer[] mColors = { 0x0, 0x55009933, 0x55cccc00, 0x55cc3300,
			0x55ff0066, 0x559966ff, 0x5566ffff, 0x55003366, 0x55999966,
			0x55339966, 0x55990000, 0x55996633, 0x559900cc, 0x55ff9900,
			0x55191919 };

	public static Integer[] mCropShapeResId = { R.drawable.crop_shape1,
			R.drawable.crop_shape2, R.drawable.crop_shape3,
			R.drawable.crop_shape4, R.drawable.crop_shape5 };

	/**
	 * The working image handed between screens: DrawActivity reads it when it starts and replaces
	 * it with the composited result before returning RESULT_OK.
	 */
	public static Bitmap tempbitmap;
	public static Bitmap bmp;
	public static Integer backgroundid;
	public static int width, height;
	public static int strokeWidth;
	public static int BLUR_STORKE_WIDTH;
	public static int BLUR_STORKE_SIZE = 20;
	
	
	/**
	 * Colour swatch images; DrawActivity uses the index of the tapped swatch to read mpaintColor,
	 * so both arrays must keep the same length and order (six entries each).
	 */
	public static Integer[] mDrawColor = { R.drawable.red_color,
		R.drawable.skyblue_color, R.drawable.lightgreen_color,
		R.drawable.blue_color, R.drawable.pink_color,R.drawable.white_color };
	
	public static int[] mpaintColor = { 0xffC72525, 0xff2BC3DF,0xff2CAE50, 0xff3B37F9,0xffD324B4,0xffffffff };
	
	/**
	 * Brush size thumbnails; DrawActivity maps thumb n to a size of (n + 1) * 10, giving 10 to 70
	 * for these seven entries, rather than reading mstrokeWidth.
	 */
	public static Integer[] mStrokeSizer = { R.drawable.stroke_a,
		R.drawable.stroke_b, R.drawable.stroke_c, R.drawable.stroke_d,
		R.drawable.stroke_e, R.drawable.stroke_f,R.drawable.stroke_g};
	
	public static int[] mstrokeWidth = { 5, 15, 25, 35, 45, 55, 65 };
	
	// Default Paint values
	public static int color = Color.GREEN;
	public static float STROKE_WIDTH = 5f;
	public static float ERASER_WIDTH = 5f;
	
	@SuppressLint("NewApi")
	public static PorterDuff.Mode mode = android.graphics.PorterDuff.Mode.ADD;
	
	public static ArrayList<GesturePoint> PointBuffer = new ArrayList<GesturePoint>();
	public static ArrayList<GesturePoint> mPointBuffer = new ArrayList<GesturePoint>();
	
	public static int DEFAULT_GESTURE_STROKE_WIDTH = 15;
	public static int DEFAULT_GESTURE_COLOR = Color.WHITE;
	
	
	/******************************RedEye**********************************************/
	public static Integer[] mStrokeSizerRedEye = { R.drawable.stroke_a,
		R.drawable.stroke_b, R.drawable.stroke_c, R.drawable.stroke_d,
		R.drawable.stroke_e, R.drawable.stroke_f,R.drawable.stroke_g};
	
	public static int[] mstrokeWidthRedEye = { 5, 15, 25, 35, 45, 55, 65 };
	
	// Default Paint values
	public static int redeyecolor = Color.WHITE;
	public static int blemishcolor = Color.WHITE;
	public static int splashcolor = Color.BLUE;
	
	public static int splashstrokeWidth = 35;
	
	
	/*********************TEXT*********************************************************/

	public static String arrayString[] = { 
			  "MyRaid Pro", 
			  "Curlz MT", 
			  "Chiller", 
			  "Forte",
			  "Gigi Regular",   
			  "Harrington", 
			  };
		
		static int []fontArray = { R.raw.myriad_pro,
									R.raw.curlz,
									R.raw.chiller,
									R.raw.forte,
									R.raw.gigi,
									R.raw.harington,
		
									};
	
	/**
	 * Returns null when the font cannot be written out or loaded.
	 */
	public static Typeface getTypeface(Context activity){
		
		// Myriad Pro is font 0; a raw resource has no file path of its own.
		Typeface font = FileStreamTypeface(activity, 0);
		return font;
	}
	
	/**
	 * Loads the raw font at fontArray[pos]; pos must lie in 0 to 5 or the array lookup throws.
	 * Returns null if the temporary folder cannot be created or the copy fails, so callers must
	 * handle a null Typeface.
	 */
	public static Typeface FileStreamTypeface(Context activity,int pos){
		
	    Typeface typeface = null;
	
		InputStream is = activity.getResources().openRawResource(fontArray[pos]);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/gmg_underground_tmp";
		File f = new File(path);
		// A folder that already exists is reused; only a failed mkdirs aborts, and the open
		// resource stream is closed before returning.
		if (!f.exists()) {
		    if (!f.mkdirs()) {
			try { is.close(); } catch (IOException e) { }
			return typeface;
		    }
		}
		// The font is copied to a temporary file because Typeface can only load from a path
		path += "/tmp.raw";
		BufferedOutputStream bos = null;
		try {
		   
			// Copies the resource into the file in chunks of the buffer's size until read reports
			// no more bytes.
			byte[] buffer = new byte[is.available()];
			bos = new BufferedOutputStream(new FileOutputStream(path));
			int l = 0;
			while ((l = is.read(buffer)) > 0) {
			    bos.write(buffer, 0, l);
			}
			bos.close();
			// The Typeface is created before the temporary file is deleted, because it is read
			// from that path.
			typeface = Typeface.createFromFile(path);
			File f2 = new File(path);
			f2.delete();
		} catch (IOException e) {
		    // A read or write failure returns null, as no Typeface has been made yet.
		    return typeface;
		} finally {
			// Both streams close, the copy's also when a write fails.
			try {
				is.close();
				if (bos != null)
					bos.close();
			} catch (IOException e) {
			}
		}
		return typeface;
	    }
	
	

}
