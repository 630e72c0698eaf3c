package com.quanorel;

import static com.alvedex.filters.TestSupport.picture;
import static com.alvedex.filters.TestSupport.runTasksInline;
import static com.alvedex.filters.TestSupport.stroke;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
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
		original = picture(640, 480);
		Utils.tempbitmap = original;
		screen = Robolectric.setupActivity(DrawActivity.class);
	}

	/** What the drawing view holds on its own. */
	private static Bitmap drawn(View view) {
		Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bm));
		return bm;
	}

	@Test
	public void aStrokeInTheChosenColourIsAppliedOverThePictureAtItsSize() {
		LinearLayout colours = (LinearLayout) screen.findViewById(R.id.llh);
		// Colour thumbs alternate with dividers: the first is red.
		colours.getChildAt(0).performClick();
		stroke(screen.dp, 40, 120, 120, 120, 200, 120, 280, 120);
		screen.findViewById(R.id.apply_btn).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(640, Utils.tempbitmap.getWidth());
		assertEquals(480, Utils.tempbitmap.getHeight());
		// The 320x240 strokes are scaled up to the picture: y 120 becomes 240.
		assertEquals(Utils.mpaintColor[0], Utils.tempbitmap.getPixel(320, 240));
		assertEquals(original.getPixel(320, 100), Utils.tempbitmap.getPixel(320, 100));
	}

	@Test
	public void undoRedoAndEraseWorkOnWholeStrokes() {
		stroke(screen.dp, 40, 120, 120, 120, 200, 120, 280, 120);
		assertEquals(Utils.color, drawn(screen.dp).getPixel(160, 120));
		screen.findViewById(R.id.undo_btn).performClick();
		assertEquals(Color.TRANSPARENT, drawn(screen.dp).getPixel(160, 120));
		screen.findViewById(R.id.redo_btn).performClick();
		assertEquals(Utils.color, drawn(screen.dp).getPixel(160, 120));

		screen.findViewById(R.id.erase_btn).performClick();
		// The largest size thumb sets the eraser to 70 px.
		LinearLayout sizes = (LinearLayout) screen.findViewById(R.id.llh2);
		sizes.getChildAt(12).performClick();
		stroke(screen.dp, 20, 120, 100, 120, 180, 120, 260, 120, 300, 120);
		assertEquals(Color.TRANSPARENT, drawn(screen.dp).getPixel(160, 120));
		screen.findViewById(R.id.undo_btn).performClick();
		assertEquals(Utils.color, drawn(screen.dp).getPixel(160, 120));
	}
}
