/*
 * Tests DrawActivity, whose drawing view dp paints strokes over the picture taken from
 * Utils.tempbitmap. On apply the screen writes the combined picture back there at the picture's
 * own size. setUp runs AsyncTasks inline and stores a 400x600 picture before starting the
 * activity, since the screen reads it when created.
 */
package com.quanorel;

import static com.alvedex.filters.TestSupport.drawn;
import static com.alvedex.filters.TestSupport.picture;
import static com.alvedex.filters.TestSupport.runTasksInline;
import static com.alvedex.filters.TestSupport.stroke;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fotoeditor.R;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawActivityTest {

	Bitmap original;
	DrawActivity screen;

	@Before
	public void setUp() {
		runTasksInline();
		// A tall picture: on the default 320x470 screen, its square area makes the screen scroll.
		original = picture(400, 600);
		Utils.tempbitmap = original;
		screen = Robolectric.setupActivity(DrawActivity.class);
	}

	@Test
	public void aStrokeInTheChosenColourIsAppliedOverThePictureWhereItWasDrawn() {
		LinearLayout colours = (LinearLayout) screen.findViewById(R.id.llh);
		// Colour thumbs alternate with dividers: the first is red.
		colours.getChildAt(0).performClick();
		// A line down the picture at its x 40, drawn where the screen shows it.
		ImageView iv = (ImageView) screen.findViewById(R.id.imageView1);
		float[] line = { 40, 200, 40, 300, 40, 400 };
		// Maps picture coordinates to image view coordinates through the view's matrix, so the
		// line lands on picture column 40.
		iv.getImageMatrix().mapPoints(line);
		int[] ivAt = new int[2], dpAt = new int[2];
		iv.getLocationOnScreen(ivAt);
		screen.dp.getLocationOnScreen(dpAt);
		for (int i = 0; i < line.length; i++)
			line[i] += i % 2 == 0 ? ivAt[0] - dpAt[0] : ivAt[1] - dpAt[1];
		stroke(screen.dp, line);
		screen.findViewById(R.id.apply_btn).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(400, Utils.tempbitmap.getWidth());
		assertEquals(600, Utils.tempbitmap.getHeight());
		// (40,300) is on the line and takes the first palette colour, while (100,300), 60 px from
		// the line, keeps the original pixel.
		assertEquals(Utils.mpaintColor[0], Utils.tempbitmap.getPixel(40, 300));
		assertEquals(original.getPixel(100, 300), Utils.tempbitmap.getPixel(100, 300));
	}

	@Test
	public void undoRedoAndEraseWorkOnWholeStrokes() {
		stroke(screen.dp, 40, 120, 120, 120, 200, 120, 280, 120);
		// dp draws on a transparent layer: a stroke pixel has Utils.color, and after undo the same
		// pixel is transparent.
		assertEquals(Utils.color, drawn(screen.dp).getPixel(160, 120));
		screen.findViewById(R.id.undo_btn).performClick();
		assertEquals(Color.TRANSPARENT, drawn(screen.dp).getPixel(160, 120));
		screen.findViewById(R.id.redo_btn).performClick();
		assertEquals(Utils.color, drawn(screen.dp).getPixel(160, 120));

		screen.findViewById(R.id.erase_btn).performClick();
		// The largest size thumb sets the eraser to 70 px.
		LinearLayout sizes = (LinearLayout) screen.findViewById(R.id.llh2);
		// Child 12 of the size strip is the largest size thumb.
		sizes.getChildAt(12).performClick();
		// The eraser pass from x = 20 to 300 covers the earlier stroke at (160,120); undoing it
		// brings back the whole stroke.
		stroke(screen.dp, 20, 120, 100, 120, 180, 120, 260, 120, 300, 120);
		assertEquals(Color.TRANSPARENT, drawn(screen.dp).getPixel(160, 120));
		screen.findViewById(R.id.undo_btn).performClick();
		assertEquals(Utils.color, drawn(screen.dp).getPixel(160, 120));
	}
}
