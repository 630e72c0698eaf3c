/*
 * Drives ImageEditor under Robolectric with native graphics: each test opens the editor on a
 * photo, uses one tool or button, and checks the outcome by comparing pixels of the shown picture,
 * the editor frame, or a saved file. The picture passes between screens through statics, so the
 * tests read them directly. Utils.tempbitmap holds the current picture, SingleFingerView.left and
 * top place the cut-out or sticker, and StickerGridActivity.bmp holds the picked sticker.
 */
package com.alvedex.filters;

import static com.alvedex.filters.TestSupport.assertColorNear;
import static com.alvedex.filters.TestSupport.differingPixels;
import static com.alvedex.filters.TestSupport.drawn;
import static com.alvedex.filters.TestSupport.editorWithPhoto;
import static com.alvedex.filters.TestSupport.finishTool;
import static com.alvedex.filters.TestSupport.idle;
import static com.alvedex.filters.TestSupport.openTool;
import static com.alvedex.filters.TestSupport.runTasksInline;
import static com.alvedex.filters.TestSupport.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elrivik.StickerGridActivity;
import com.example.fotoeditor.AddBackgroundActivity;
import com.example.fotoeditor.BackgroundAddedActivity;
import com.pelvetra.BitmapUtils.Utils;
import com.quanorel.DrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import crop.customViews.ImageCropActivity;

import view.singleFingerView.SingleFingerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {

	@Before
	public void setUp() {
		// Runs before each test, so it takes effect before any editor is built.
		runTasksInline();
	}

	/**
	 * The cast only works for views whose drawable is a BitmapDrawable, that is, views set from a
	 * bitmap.
	 */
	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void galleryResultShowsThePhotoAndAToolResultShowsTheNewPicture() throws Exception {
		ImageEditor editor = editorWithPhoto();
		ImageView editImage = (ImageView) editor.findViewById(R.id.ivEditImage);
		// The photo is fitted to the screen width, as the text and crop code expect.
		assertEquals(320, Utils.tempbitmap.getWidth());
		assertEquals(240, Utils.tempbitmap.getHeight());
		// assertSame checks identity: the view must show the very bitmap held in Utils.tempbitmap.
		assertSame(Utils.tempbitmap, shown(editImage));

		DrawActivity draw = openTool(editor, R.id.draw, DrawActivity.class);
		draw.findViewById(R.id.apply_btn).performClick();
		// Captured before finishTool, so the check below proves the editor shows the tool's own
		// bitmap once the result arrives.
		Bitmap drawn = Utils.tempbitmap;
		finishTool(editor, draw);
		assertSame(drawn, shown(editImage));
	}

	@Test
	public void textIsAddedTypedStyledAndRemovedInTheFrame() throws Exception {
		ImageEditor editor = editorWithPhoto();
		// The frame as the screen shows it: a snapshot would hide the text's selection.
		View frame = editor.findViewById(R.id.flEditor);
		Bitmap plain = drawn(frame);

		editor.findViewById(R.id.btnAddText).performClick();
		idle();
		Bitmap added = drawn(frame);
		// Each step is checked only by some change in the frame's pixels; the exact text rendering
		// is not compared.
		assertTrue(differingPixels(plain, added) > 0);

		((EditText) editor.findViewById(R.id.edText)).setText("Hello there");
		idle();
		Bitmap typed = drawn(frame);
		assertTrue(differingPixels(added, typed) > 0);

		// A finger on the text, clear of its remove handle, drags it up and left.
		stroke(editor.drawText, 230, 150, 210, 130, 190, 110, 170, 90);
		Bitmap dragged = drawn(frame);
		assertTrue(differingPixels(typed, dragged) > 0);
		// After the drag, pixel (200,135) matches the plain frame, so the text no longer covers
		// that spot.
		assertEquals(plain.getPixel(200, 135), dragged.getPixel(200, 135));
		// The dragged frame becomes the baseline for the font step.
		typed = dragged;

		editor.findViewById(R.id.btnFontText).performClick();
		// Picks the third entry in the list dialog that the font button opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		Bitmap font = drawn(frame);
		assertTrue(differingPixels(typed, font) > 0);

		editor.findViewById(R.id.btnColoText).performClick();
		idle();
		assertTrue(differingPixels(font, drawn(frame)) > 0);

		editor.findViewById(R.id.btnDeleteText).performClick();
		idle();
		// No pixel differs, so deleting restores the frame to exactly what it was before the text
		// was added.
		assertEquals(0, differingPixels(plain, drawn(frame)));
	}

	@Test
	public void textCutWithThePictureShowsOnlyInTheCutOut() throws Exception {
		ImageEditor editor = editorWithPhoto();
		Bitmap plain = ImageEditor.getFrameBitmap();
		editor.findViewById(R.id.btnAddText).performClick();
		((EditText) editor.findViewById(R.id.edText)).setText("Hello");
		idle();
		Bitmap withText = ImageEditor.getFrameBitmap();

		ImageCropActivity crop = openTool(editor, R.id.crop, ImageCropActivity.class);
		crop.findViewById(R.id.apply).performClick();
		finishTool(editor, crop);
		// Some of the cut-out's pixels are the text's.
		int left = (int) SingleFingerView.left, top = (int) SingleFingerView.top, textPixels = 0;
		// Each cut-out pixel is mapped back into the frame by the cut-out's offset. It counts as
		// text when the text changed that frame pixel and the cut-out kept the changed colour.
		for (int x = 0; x < Utils.tempbitmap.getWidth(); x++)
			for (int y = 0; y < Utils.tempbitmap.getHeight(); y++)
				if (withText.getPixel(left + x, top + y) != plain.getPixel(left + x, top + y)
						&& Utils.tempbitmap.getPixel(x, y) == withText.getPixel(left + x, top + y))
					textPixels++;
		assertTrue(textPixels > 0);
		// The text view is gone from over it; TEXT starts new text.
		RelativeLayout frame = (RelativeLayout) editor.findViewById(R.id.flEditor);
		// Only one child remains in the frame once the text view is gone.
		assertEquals(1, frame.getChildCount());
		assertNull(editor.drawText);
		editor.findViewById(R.id.btnAddText).performClick();
		// The new text view goes in at index 1, above the child at index 0.
		assertSame(editor.drawText, frame.getChildAt(1));
	}

	@Test
	public void aPickedStickerShowsOverThePictureAndIsSavedWithIt() throws Exception {
		ImageEditor editor = editorWithPhoto();
		Bitmap plain = ImageEditor.getFrameBitmap();

		StickerGridActivity grid = openTool(editor, R.id.animals, StickerGridActivity.class);
		// The animals button opens the grid on the stickers assets folder.
		assertEquals("stickers", grid.getIntent().getStringExtra("folderName"));
		GridView gridView = (GridView) grid.findViewById(R.id.gridView1);
		gridView.performItemClick(null, 0, 0);
		String first = grid.getAssets().list("stickers")[0];
		Bitmap sticker = BitmapFactory.decodeStream(grid.getAssets().open("stickers/" + first));
		// The picked bitmap must match the first asset, decoded straight from the file, pixel for
		// pixel.
		assertEquals(0, differingPixels(sticker, StickerGridActivity.bmp));
		finishTool(editor, grid);

		Bitmap withSticker = ImageEditor.getFrameBitmap();
		// The sticker starts in the middle of the picture.
		assertNotEquals(plain.getPixel(160, 120), withSticker.getPixel(160, 120));
		assertEquals(plain.getPixel(2, 2), withSticker.getPixel(2, 2));

		editor.findViewById(R.id.gp_save).performClick();
		// Save starts the next screen for a result, with the written file's path in the muri
		// extra.
		Intent save = shadowOf(editor).getNextStartedActivityForResult().intent;
		Bitmap saved = BitmapFactory.decodeFile(save.getStringExtra("muri"));
		assertEquals(0, differingPixels(withSticker, saved));
		// Where the sticker's resize handle was drawn, the sticker itself shows.
		assertEquals(sticker.getPixel(40, 40),
				saved.getPixel((int) SingleFingerView.left + 40, (int) SingleFingerView.top + 40));
	}

	@Test
	public void saveWritesTheSquarePictureOnTheChosenBackgroundAndShowsIt() throws Exception {
		ImageEditor editor = editorWithPhoto();
		Bitmap frame = ImageEditor.getFrameBitmap();
		AddBackgroundActivity background = openTool(editor, R.id.gp_save, AddBackgroundActivity.class);
		// The editor writes the frame to a file passed as muri. It must exist while this screen is
		// open and is checked as gone after apply.
		File source = new File(background.getIntent().getStringExtra("muri"));
		assertTrue(source.exists());

		LinearLayout thumbs = (LinearLayout) background.findViewById(R.id.llbackgroundthumbs);
		assertEquals(Utils.mBackgroundId.length, thumbs.getChildCount());
		((LinearLayout) thumbs.getChildAt(2)).getChildAt(0).performClick();
		background.findViewById(R.id.btnApply1).performClick();

		String path = shadowOf(background).getResultIntent().getStringExtra("path");
		Bitmap square = BitmapFactory.decodeFile(path);
		assertEquals(640, square.getWidth());
		assertEquals(640, square.getHeight());
		// The 320x240 frame is smaller than the square: it is centred unscaled, the background
		// around it.
		Bitmap chosen = BitmapFactory.decodeResource(background.getResources(), Utils.mBackgroundId[2]);
		// In the 640 square the frame spans x 160 to 480 and y 200 to 440, so (320,20) lies above
		// it and (80,320) left of it; both must show the background.
		assertEquals(chosen.getPixel(chosen.getWidth() / 2, 2), square.getPixel(320, 20));
		assertEquals(chosen.getPixel(chosen.getWidth() / 2, 2), square.getPixel(80, 320));
		// The square's centre (320,320) is the frame's centre (160,120) shifted by (160,200). The
		// colour is compared loosely rather than exactly.
		assertColorNear(frame.getPixel(160, 120), square.getPixel(320, 320));
		// The temporary source file is deleted once the square is written.
		assertFalse(source.exists());

		finishTool(editor, background);
		// When the background screen returns, the editor starts the next screen with the same
		// path.
		Intent shown = shadowOf(editor).getNextStartedActivity();
		assertEquals(path, shown.getStringExtra("path"));
		BackgroundAddedActivity added = Robolectric.buildActivity(BackgroundAddedActivity.class, shown).setup().get();
		Bitmap inView = shown((ImageView) added.findViewById(R.id.backgroundImage));
		assertEquals(640, inView.getWidth());
	}

	@Test
	public void aSaveThatCannotBeWrittenSaysSoAndHandsBackNothing() throws Exception {
		// A file stands where the save folder should be made.
		File folder = new File(AddBackgroundActivity.getOutPutPath()).getParentFile();
		folder.getParentFile().mkdirs();
		// createNewFile returning true proves the path was free, so a plain file now blocks making
		// the save folder there.
		assertTrue(folder.createNewFile());
		AddBackgroundActivity background = openTool(editorWithPhoto(), R.id.gp_save, AddBackgroundActivity.class);
		background.findViewById(R.id.btnApply1).performClick();

		// A failed save shows a toast, keeps the screen open and leaves the result at
		// RESULT_CANCELED, so the editor gets no path.
		assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
		assertFalse(background.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(background).getResultCode());
	}

	@Test
	public void aClosedToolLeavesThePictureAsItWas() throws Exception {
		ImageEditor editor = editorWithPhoto();
		Bitmap before = Utils.tempbitmap;
		DrawActivity draw = openTool(editor, R.id.draw, DrawActivity.class);
		// Close hands back RESULT_CANCELED.
		draw.findViewById(R.id.close_btn).performClick();
		ShadowActivity shadow = shadowOf(draw);
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		// The cancelled result is delivered to the editor with no data; the shown picture must
		// still be the same bitmap object as before.
		shadowOf(editor).receiveResult(draw.getIntent(), shadow.getResultCode(), null);
		assertSame(before, shown((ImageView) editor.findViewById(R.id.ivEditImage)));
	}
}
