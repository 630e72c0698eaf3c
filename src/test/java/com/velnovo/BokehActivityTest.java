/*
 * Tests BokehActivity opened from the editor through openTool. Its strip first shows one thumb per
 * folder under the "bokeh" assets, and tapping the "warm" folder refills it with one thumb per
 * mask in that folder. Tapping a mask puts it in iv_mask, and apply returns RESULT_OK with
 * Utils.tempbitmap changed. Background tasks run on a separate thread joined before execute
 * returns, so their posted results land only when the main looper is idled.
 */
package com.velnovo;

import static com.alvedex.filters.TestSupport.differingPixels;
import static com.alvedex.filters.TestSupport.editorWithPhoto;
import static com.alvedex.filters.TestSupport.idle;
import static com.alvedex.filters.TestSupport.openTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fotoeditor.R;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BokehActivityTest {

	@Test
	public void aFolderThumbShowsItsMasksAndAMaskShowsOverThePictureAndApplyHandsBackTheFrame() throws Exception {
		// As on a device, the strips are built on another thread, whose thumbs the UI thread adds later.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				// A new thread per task keeps the work off the UI thread, and the join makes it
				// finish before execute returns; an interrupt during the join is rethrown
				// unchecked.
				Thread thread = new Thread(command);
				thread.start();
				try {
					thread.join();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		});
		BokehActivity bokeh = openTool(editorWithPhoto(), R.id.blur, BokehActivity.class);
		// The tool's input picture, kept to compare against the applied frame.
		Bitmap picture = Utils.tempbitmap;
		LinearLayout thumbs = (LinearLayout) bokeh.findViewById(R.id.llh);
		String[] folders = bokeh.getAssets().list("bokeh");
		assertEquals(folders.length, thumbs.getChildCount());
		// Strip entries follow the folder listing's order, so the listing index of "warm" is also
		// its thumb's index.
		int warm = Arrays.asList(folders).indexOf("warm");
		assertNotNull(thumb(thumbs, warm));

		((LinearLayout) thumbs.getChildAt(warm)).getChildAt(0).performClick();
		idle();
		// After the tap, the strip holds one thumb per file in bokeh/warm, and the first two
		// thumbs must differ at (30,30).
		assertEquals(bokeh.getAssets().list("bokeh/warm").length, thumbs.getChildCount());
		assertNotEquals(thumb(thumbs, 0).getPixel(30, 30), thumb(thumbs, 1).getPixel(30, 30));

		((LinearLayout) thumbs.getChildAt(1)).getChildAt(0).performClick();
		assertNotNull(((BitmapDrawable) ((ImageView) bokeh.findViewById(R.id.iv_mask)).getDrawable()).getBitmap());
		bokeh.findViewById(R.id.btn_apply).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(bokeh).getResultCode());
		// Applying the mask must change more than 1000 pixels of the picture.
		assertTrue(differingPixels(picture, Utils.tempbitmap) > 1000);
	}

	/**
	 * Reads the bitmap of the image view that is the first child of the strip entry at index.
	 */
	private static Bitmap thumb(LinearLayout strip, int index) {
		ImageView iv = (ImageView) ((LinearLayout) strip.getChildAt(index)).getChildAt(0);
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}
}
