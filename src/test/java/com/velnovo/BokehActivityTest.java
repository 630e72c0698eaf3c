package com.velnovo;

import static com.alvedex.filters.TestSupport.differingPixels;
import static com.alvedex.filters.TestSupport.editorWithPhoto;
import static com.alvedex.filters.TestSupport.openTool;
import static com.alvedex.filters.TestSupport.runTasksInline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.fotoeditor.R;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BokehActivityTest {

	@Test
	public void aMaskThumbShowsItsMaskOverThePictureAndApplyHandsBackTheFrame() throws Exception {
		runTasksInline();
		BokehActivity bokeh = openTool(editorWithPhoto(), R.id.blur, BokehActivity.class);
		Bitmap picture = Utils.tempbitmap;
		LinearLayout thumbs = (LinearLayout) bokeh.findViewById(R.id.llh);
		assertEquals(bokeh.getAssets().list("bokeh").length, thumbs.getChildCount());

		((LinearLayout) thumbs.getChildAt(0)).getChildAt(0).performClick();
		assertNotNull(((ImageView) bokeh.findViewById(R.id.iv_mask)).getDrawable());
		bokeh.findViewById(R.id.btn_apply).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(bokeh).getResultCode());
		assertTrue(differingPixels(picture, Utils.tempbitmap) > 1000);
	}
}
