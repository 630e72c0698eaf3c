/*
 * Checks under Robolectric that MahCropListAdapter counts one row per name, and that a row view
 * handed back for reuse is refilled with the text and icon of its new position.
 */
package com.Evralix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fotoeditor.R;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MahCropListAdapterTest {

	@Test
	public void eachRowShowsItsEntrysTextAndIcon() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The third name keeps its surrounding spaces, so the text assertion also shows the name
		// is displayed as given, not trimmed.
		String[] names = { "Custom", "Square", " 2:3 " };
		MahCropListAdapter adapter = new MahCropListAdapter(activity, names, new int[] {
				R.drawable.crop_shape1, R.drawable.crop_shape2, R.drawable.crop_shape3 });
		assertEquals(3, adapter.getCount());

		// This first row, built for position 0, is passed back below as the convertView for
		// position 2.
		View first = adapter.getView(0, null, null);
		// A recycled row is filled again for its new entry.
		View row = adapter.getView(2, first, null);
		assertEquals(" 2:3 ", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.imageView1);
		// getCreatedFromResId reports which drawable resource the icon was loaded from, so the
		// icon is compared by resource id rather than by pixels.
		assertEquals(R.drawable.crop_shape3, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
