/*
 * Tests the editor's text overlay and its font loading, starting each time from a photo picked
 * through editorWithPhoto. The first test adds a text object and drags it past the bottom-left
 * edge, then taps the box's remove handle. The second compares the typeface from Utils.getTypeface
 * with the first raw-resource font by measuring the same string.
 */
package com.pelvetra.canvastext;

import static com.alvedex.filters.TestSupport.drawn;
import static com.alvedex.filters.TestSupport.editorWithPhoto;
import static com.alvedex.filters.TestSupport.idle;
import static com.alvedex.filters.TestSupport.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.ViewGroup;

import com.alvedex.filters.ImageEditor;
import com.alvedex.filters.R;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAndFontTest {

	@Test
	public void textDraggedPastTheBottomLeftStaysInSightAndTheRemoveHandleOverItsBoxHidesIt() throws Exception {
		ImageEditor editor = editorWithPhoto();
		ViewGroup frame = (ViewGroup) editor.findViewById(R.id.flEditor);
		editor.findViewById(R.id.btnAddText).performClick();
		idle();
		// The Add Text button adds a DrawText as the frame's second child.
		DrawText view = (DrawText) frame.getChildAt(1);
		DragableMultilineTextObject text = view.text_objects.get(0);
		// Drawing the frame lays out the text's rectangles, which its touch handling hit-tests.
		drawn(frame);

		// The drag ends at (0,420), below and left of the view, yet text_x is held at 0 and text_y
		// stays under the text's height.
		stroke(view, 220, 150, 160, 220, 100, 320, 0, 420);
		drawn(frame);
		assertEquals(0, text.text_x);
		assertTrue(text.text_y < text.Height);

		// A tap on the text selects it again, which shows its handles.
		stroke(view, text.tempRect.centerX(), text.tempRect.top + 10);
		drawn(frame);
		assertFalse(text.isRemoved);
		// A point 10 px inside the box's top-left corner falls in the remove handle.
		int x = text.tempRect.left + 10, y = text.tempRect.top + 10;
		assertTrue(text.removeRect.contains(x, y));
		stroke(view, x, y);
		assertTrue(text.isRemoved);
	}

	@Test
	public void getTypefaceLoadsTheFirstFontFromItsRawResource() throws Exception {
		ImageEditor editor = editorWithPhoto();
		Paint first = new Paint(), loaded = new Paint();
		first.setTypeface(Utils.FileStreamTypeface(editor, 0));
		loaded.setTypeface(Utils.getTypeface(editor));
		assertNotNull(loaded.getTypeface());
		// Equal widths of "Type..." with zero tolerance show that both paints use the same
		// typeface.
		assertEquals(first.measureText("Type..."), loaded.measureText("Type..."), 0);
	}
}
