/*
 * Crops the frame image to a chosen shape. The shape outlines in assets "shapes" fill a horizontal
 * strip, and tapping one sets tag and shows that outline on the SingleFingerView overlay, which
 * the user moves and resizes. Apply reads the overlay's position and size from SingleFingerView's
 * static fields. It then masks the image view's rendered pixels with the file of the same name
 * under "shapes_filled", draws the outline on top and cuts out the overlay's rectangle. The result
 * goes back through Utils.tempbitmap. tag and list_shapes link the strip, the overlay and the
 * crop, and they expect the same file names in both asset folders.
 */
package crop.customViews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvetra.BitmapUtils.Utils;
import com.alvedex.filters.ImageEditor;
import com.example.fotoeditor.R;

import java.io.IOException;
import java.io.InputStream;

import view.singleFingerView.SingleFingerView;

public class ImageCropActivity extends Activity implements View.OnClickListener
{

	ImageView iv;
	String tempPath;
	/**
	 * bmp_image is the frame shown for cropping; bm_shape is the outline that is currently
	 * selected.
	 */
	Bitmap bmp_image, bm_shape;
	LinearLayout ll;
	SingleFingerView iv_heart;

	String[] list_shapes;

	/**
	 * Index into list_shapes of the selected shape. It starts at 0 to match the first shape, which
	 * is loaded onto the overlay in onCreate.
	 */
	private int tag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_crop_image);

		ll = (LinearLayout) findViewById(R.id.ll_hs);

		try
		{
			list_shapes = getAssets().list("shapes");
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		int i = 0;
		for (String st : list_shapes)
		{
			LinearLayout ll1 = new LinearLayout(getApplicationContext());
			ll1.setGravity(Gravity.CENTER);

			ImageView iv = new ImageView(ImageCropActivity.this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			// The tag stores the strip index, so the shared listener can map a tapped view back to
			// its file name.
			iv.setTag(i);
			iv.setOnClickListener(ScrollItemClickListener);
			try
			{
				InputStream in = getAssets().open("shapes/" + st);
				iv.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			ll1.addView(iv);
			ll.addView(ll1);
			i++;
		}

		tempPath = Environment.getExternalStorageDirectory() + "/Android/data/"
				+ getPackageName() + "/tmp_image.png";

		Button apply = (Button) findViewById(R.id.apply);
		apply.setOnClickListener(this);

		iv_heart = (SingleFingerView) findViewById(R.id.iv_heart);
		try
		{
			// The first shape is shown at the start, matching tag's initial value of 0.
			InputStream in = getAssets().open("shapes/" + list_shapes[0]);
			bm_shape = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		iv_heart.setDrawable(new BitmapDrawable(bm_shape));
		iv_heart.setVisibility(View.VISIBLE);

		iv = (ImageView) findViewById(R.id.imageView1);

		bmp_image = ImageEditor.getFrameBitmap();

		// The crop reads the view's drawing cache, not bmp_image, so all overlay coordinates are
		// in the view's pixels.
		iv.setImageBitmap(bmp_image);

	}

	View.OnClickListener ScrollItemClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Set before the outline loads so the later crop picks the matching filled shape.
			tag = (Integer) v.getTag();

			try
			{
				InputStream in = getAssets().open("shapes/" + list_shapes[tag]);
				bm_shape = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}

			iv_heart.setDrawable(new BitmapDrawable(bm_shape));

		}

	};

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.apply)
		{

			float leftMarg = SingleFingerView.left;
			float TopMarg = SingleFingerView.top;

			int height, width;
			width = SingleFingerView.viewWidth;
			height = SingleFingerView.viewHeight;
			float ScaleX = SingleFingerView.viewWidth / bm_shape.getWidth();

			float ScaleY = SingleFingerView.viewHeight / bm_shape.getHeight();

			// Needed so getDrawingCache returns the view's rendered content.
			iv.setDrawingCacheEnabled(true);

			Bitmap temp = getCroppedBitmap(iv.getDrawingCache(), leftMarg,
					TopMarg, ScaleX, ScaleY, width, height);

			if (temp == null)
			{
				Toast.makeText(getApplicationContext(),
						"manage selection inside Image", Toast.LENGTH_LONG)
						.show();
			} else
			{
				// The crop is handed over through a static field, because RESULT_OK carries no
				// intent data.
				Utils.tempbitmap = temp;

				setResult(RESULT_OK);
				finish();
			}
		}

	}

	/*
	 * position and size are taken from the SingleFingerView measurements
	 */
	public Bitmap getCroppedBitmap(Bitmap bitmap, float left, float top,
			float scaleX, float scaleY, int width, int height)
	{
		// Works on a transparent bitmap the size of the rendered view. The filled shape, scaled to
		// the overlay size, is drawn at the overlay position, and SRC_IN then keeps view pixels
		// only where that shape is opaque. The outline is drawn on top, and the overlay rectangle
		// is cut out. For example, left 40, top 60 and size 200x200 give the region from (40, 60)
		// to (240, 260).
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		Bitmap b = null;
		try
		{
			InputStream in = getAssets().open("shapes_filled/" + list_shapes[tag]);
			b = BitmapFactory.decodeStream(in);
			in.close();

		} catch (IOException e)
		{
			e.printStackTrace();
		}

		// Passing false turns off filtering, so scaling uses nearest-neighbour sampling.
		Bitmap b1 = Bitmap.createScaledBitmap(b, width, height, false);
		canvas.drawBitmap(b1, left, top, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// Drawn after masking without a transfer mode, so the outline stays visible around the cut
		// edge.
		Bitmap b2 = Bitmap.createScaledBitmap(bm_shape, width, height, false);
		canvas.drawBitmap(b2, left, top, null);

		Bitmap bm = null;

		// Returns null when the overlay goes past the picture as shown (drawn at the image view's
		// top left, within the view) or has negative left or top; the caller then shows a toast.
		// For example, left 250 with width 100 on a 320 px wide picture gives 350 > 320, so null.
		if (width + left > Math.min(bmp_image.getWidth(), bitmap.getWidth())
				|| height + top > Math.min(bmp_image.getHeight(), bitmap.getHeight()) || left < 0 || top < 0)
		{
			bm = null;
		} else
		{
			bm = Bitmap.createBitmap(output, (int) left, (int) top, width,
					height);

			Log.d("main", "bmHeight Width:" + bm.getHeight() + "   " + bm.getWidth());
		}

		return bm;
	}

	@Override
	protected void onDestroy()
	{

		// Drops the reference to the frame bitmap and asks the garbage collector to run before the
		// activity is destroyed.
		bmp_image = null;
		System.gc();
		super.onDestroy();
	}
}
