/*
 * Tests the two crop tools opened from the editor. ImageCropActivity crops to a shape whose bounds
 * are kept in SingleFingerView's static left, top, viewWidth and viewHeight. The crop takes the
 * shape's size and is transparent outside the shape. When the shape lies outside the picture,
 * apply shows a toast, keeps the activity open and leaves Utils.tempbitmap as it was.
 * FreeCropActivity cuts to a traced outline, and its undo removes the latest trace.
 */
package crop.customViews;

import static com.alvedex.filters.TestSupport.editorWithPhoto;
import static com.alvedex.filters.TestSupport.openTool;
import static com.alvedex.filters.TestSupport.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.alvedex.filters.ImageEditor;
import com.example.fotoeditor.R;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import view.singleFingerView.SingleFingerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

	@Test
	public void shapeCropInsideThePictureHandsBackACropOfTheShapesSize() throws Exception {
		// Apply runs with the shape where the screen placed it, inside the picture.
		ImageCropActivity crop = openTool(editorWithPhoto(), R.id.crop, ImageCropActivity.class);
		crop.findViewById(R.id.apply).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(SingleFingerView.viewWidth, Utils.tempbitmap.getWidth());
		assertEquals(SingleFingerView.viewHeight, Utils.tempbitmap.getHeight());
		// Outside the filled shape the crop is transparent, inside it shows the picture.
		assertEquals(0, Color.alpha(Utils.tempbitmap.getPixel(0, 0)));
		int w = Utils.tempbitmap.getWidth(), h = Utils.tempbitmap.getHeight();
		// The centre pixel is inside the filled shape and fully opaque.
		assertEquals(255, Color.alpha(Utils.tempbitmap.getPixel(w / 2, h / 2)));
	}

	@Test
	public void shapeDraggedOutOfThePictureGivesAToastAndNoResult() throws Exception {
		ImageCropActivity crop = openTool(editorWithPhoto(), R.id.crop, ImageCropActivity.class);
		Bitmap before = Utils.tempbitmap;
		View shape = crop.findViewById(R.id.iv_heart);
		// Past the 320x240 picture's bottom, though still inside the taller image view.
		float x = SingleFingerView.left + 10, y = SingleFingerView.top + 10;
		// A drag 60 px straight down from a point just inside the shape's top-left corner.
		stroke(shape, x, y, x, y + 30, x, y + 60);
		assertTrue(SingleFingerView.top + SingleFingerView.viewHeight > 240);
		crop.findViewById(R.id.apply).performClick();
		// The first out-of-picture apply shows one toast.
		assertEquals(1, ShadowToast.shownToastCount());

		x = SingleFingerView.left + 10;
		y = SingleFingerView.top + 10;
		// A drag 400 px to the left pushes the shape's left edge below 0.
		stroke(shape, x, y, x - 60, y, x - 120, y, x - 400, y);
		assertTrue(SingleFingerView.left < 0);

		crop.findViewById(R.id.apply).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("manage selection inside Image", ShadowToast.getTextOfLatestToast());
		assertFalse(crop.isFinishing());
		// Neither refused apply replaced the bitmap the tool started with.
		assertEquals(before, Utils.tempbitmap);
	}

	@Test
	public void freeHandCropCutsToTheOutlineAndUndoTakesBackTheLastOne() throws Exception {
		ImageEditor editor = editorWithPhoto();
		FreeCropActivity free = openTool(editor, R.id.freehand, FreeCropActivity.class);
		FreeCropView view = free.cropView;
		// The outline runs from x 60 to 260 and y 60 to 180, a 200x120 rectangle.
		stroke(view, 60, 60, 100, 60, 140, 60, 180, 60, 220, 60, 260, 60, 260, 100, 260, 140, 260, 180,
				200, 180, 140, 180, 60, 180, 60, 120, 60, 60);
		// A small square inside the rectangle, undone, redrawn and undone again, so only the first
		// outline is left.
		stroke(view, 100, 100, 120, 100, 140, 100, 140, 120, 140, 140, 120, 140, 100, 140, 100, 100);
		free.findViewById(R.id.undo_btn).performClick();
		// A new trace after an undo leaves the traces before it as they were.
		stroke(view, 100, 100, 120, 100, 140, 100, 140, 120, 140, 140, 120, 140, 100, 140, 100, 100);
		free.findViewById(R.id.undo_btn).performClick();
		free.findViewById(R.id.crop).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(free).getResultCode());
		// The result matches the 200x120 rectangle to within 4 px each way.
		assertEquals(200, Utils.tempbitmap.getWidth(), 4);
		assertEquals(120, Utils.tempbitmap.getHeight(), 4);
	}
}
