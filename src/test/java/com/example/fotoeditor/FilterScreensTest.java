/*
 * Exercises three filter screens that read their picture from the shared static Utils.tempbitmap
 * and write the applied frame back there. setUp runs AsyncTasks inline so the thumbnail strips
 * exist once the activity is set up. It also resets tempbitmap to a fresh 320x240 picture, since
 * an apply in any test replaces it. The helpers tap a strip thumbnail, read the drawing view's
 * bitmap, pick a row of the brush popup, and snapshot the fl_main frame. Together they let each
 * test filter, stroke, undo and apply as a user would.
 */
package com.example.fotoeditor;

import static com.alvedex.filters.TestSupport.differingPixels;
import static com.alvedex.filters.TestSupport.drawn;
import static com.alvedex.filters.TestSupport.idle;
import static com.alvedex.filters.TestSupport.picture;
import static com.alvedex.filters.TestSupport.runTasksInline;
import static com.alvedex.filters.TestSupport.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pelvetra.BitmapUtils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterScreensTest {

	Bitmap original;

	@Before
	public void setUp() {
		// Must run before any activity is set up, or the thumbnail tasks would still be pending
		// when the strips are counted.
		runTasksInline();
		original = picture(320, 240);
		Utils.tempbitmap = original;
	}

	/**
	 * Each strip entry is a LinearLayout whose first child takes the click; idling afterwards lets
	 * the filter work posted by the click finish.
	 */
	private static void tapThumb(Activity screen, int index) {
		LinearLayout thumbs = (LinearLayout) screen.findViewById(R.id.llpaperthumbs);
		((LinearLayout) thumbs.getChildAt(index)).getChildAt(0).performClick();
		idle();
	}

	/**
	 * Assumes the drawing view holds a BitmapDrawable; the cast fails otherwise.
	 */
	private static Bitmap shown(TestInverseDrawingView dv) {
		return ((BitmapDrawable) dv.getDrawable()).getBitmap();
	}

	/**
	 * The brush button shows a popup window, and the row is looked up in the latest popup, so the
	 * click must have shown it.
	 */
	private static void openPopupRow(Activity screen, int rowId) {
		screen.findViewById(R.id.brush_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(rowId).performClick();
		idle();
	}

	/** What the screen shows of the picture, as its apply takes it. */
	private static Bitmap frameOf(Activity screen) {
		return drawn(screen.findViewById(R.id.fl_main));
	}

	/** How far apart two colours are, over their three channels. */
	private static int distance(int a, int b) {
		// Alpha is ignored; for example (10,20,30) against (13,18,30) gives 3 + 2 + 0 = 5.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b));
	}

	@Test
	public void artisticThumbFiltersAndAStrokeRevealsTheOriginalInTheAppliedFrame() {
		ArtisticFilterActivity screen = Robolectric.setupActivity(ArtisticFilterActivity.class);
		assertEquals(17, ((LinearLayout) screen.findViewById(R.id.llpaperthumbs)).getChildCount());
		tapThumb(screen, 9);
		// Captured before the stroke, so the checks below can tell the filtered result from the
		// original.
		Bitmap result = shown(screen.dv);
		assertTrue(differingPixels(original, result) > 10000);

		// A horizontal stroke along y = 120 from x = 40 to x = 280.
		stroke(screen.dv, 40, 120, 120, 120, 200, 120, 280, 120);
		// Undo followed by redo puts the stroke back, so the applied frame must still show it.
		screen.findViewById(R.id.undo_btn).performClick();
		screen.findViewById(R.id.redo_btn).performClick();
		screen.findViewById(R.id.apply_btn).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Bitmap frame = Utils.tempbitmap;
		assertEquals(320, frame.getWidth());
		assertEquals(240, frame.getHeight());
		// Under the stroke the original shows through; elsewhere the result, at the seek bar's alpha
		// of 220 over the original.
		int under = frame.getPixel(160, 120), beside = frame.getPixel(160, 40);
		// (160,120) lies on the stroke and (160,40) is 80 px away from it.
		assertTrue(distance(under, original.getPixel(160, 120)) < distance(under, result.getPixel(160, 120)));
		assertTrue(distance(beside, result.getPixel(160, 40)) < distance(beside, original.getPixel(160, 40)));
	}

	@Test
	public void undoTakesTheStrokeBackAndCloseLeavesThePicture() {
		ArtisticFilterActivity screen = Robolectric.setupActivity(ArtisticFilterActivity.class);
		tapThumb(screen, 9);
		Bitmap before = frameOf(screen);
		stroke(screen.dv, 40, 120, 120, 120, 200, 120, 280, 120);
		assertTrue(differingPixels(before, frameOf(screen)) > 0);
		screen.findViewById(R.id.undo_btn).performClick();
		// Undo returns the frame to exactly what it showed before the stroke, down to zero
		// differing pixels.
		assertEquals(0, differingPixels(before, frameOf(screen)));

		screen.findViewById(R.id.close_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		// Close cancels and leaves the very same bitmap object in tempbitmap.
		assertSame(original, Utils.tempbitmap);
	}

	@Test
	public void tintThumbTintsAndInverseShowsTheOriginal() {
		ColorFilterActivity screen = Robolectric.setupActivity(ColorFilterActivity.class);
		assertEquals(Utils.mColors.length, ((LinearLayout) screen.findViewById(R.id.llpaperthumbs)).getChildCount());
		tapThumb(screen, 1);
		Bitmap tinted = shown(screen.dv);
		// The green tint lifts green against red and blue.
		int before = original.getPixel(300, 20), after = tinted.getPixel(300, 20);
		assertTrue(Color.green(after) > Color.green(before));
		assertTrue(Color.red(after) < Color.red(before));

		// The ll2 row switches the drawing view to inverse, where it shows the original bitmap
		// object itself.
		openPopupRow(screen, R.id.ll2);
		assertTrue(screen.dv.isInverse);
		assertSame(original, shown(screen.dv));
	}

	@Test
	public void sizeDialogWidensTheStrokeAndTheSeekBarFadesTheResult() {
		ColorFilterActivity screen = Robolectric.setupActivity(ColorFilterActivity.class);
		tapThumb(screen, 10);
		Bitmap tinted = shown(screen.dv);
		openPopupRow(screen, R.id.ll1);
		// The ll1 row opens the size dialog, which is the latest dialog shown.
		Dialog sizes = ShadowDialog.getLatestDialog();
		((SeekBar) sizes.findViewById(R.id.size_seekBar)).setProgress(60);
		sizes.findViewById(R.id.buttonOk).performClick();

		stroke(screen.dv, 40, 120, 120, 120, 200, 120, 280, 120);
		// 25 px off the line is inside a 60 px stroke, not a 20 px one.
		assertEquals(original.getPixel(160, 145), frameOf(screen).getPixel(160, 145));

		((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(0);
		// With the seek bar at 0 the result fades out fully, so (160,20), 100 px off the stroke,
		// equals the original instead of the tint.
		screen.findViewById(R.id.apply_btn).performClick();
		assertNotEquals(tinted.getPixel(160, 20), Utils.tempbitmap.getPixel(160, 20));
		assertEquals(original.getPixel(160, 20), Utils.tempbitmap.getPixel(160, 20));
	}

	@Test
	public void paperThumbTexturesThePictureAndEntryZeroHidesTheDrawingView() {
		PaperFilterActivity screen = Robolectric.setupActivity(PaperFilterActivity.class);
		assertEquals(Utils.mPaperResId.length, ((LinearLayout) screen.findViewById(R.id.llpaperthumbs)).getChildCount());
		tapThumb(screen, 3);
		assertEquals(View.VISIBLE, screen.dv.getVisibility());
		assertTrue(differingPixels(original, shown(screen.dv)) > 10000);

		// Entry 0 hides the drawing view instead of filtering.
		tapThumb(screen, 0);
		assertEquals(View.INVISIBLE, screen.dv.getVisibility());
	}
}
