/*
 * Drives the launcher's gallery flow under Robolectric with a PNG written at the path that
 * AddBackgroundActivity reports. A stub media-store provider answers the launcher's query from a
 * static path field, so that field is set before the provider is registered and MainActivity
 * starts. The tests then check the grid and the viewer screen it opens, including delete and
 * share. They also check BackgroundAddedActivity with and without a path extra. Activities the
 * screens start are read back from their Robolectric shadows rather than run, except where a test
 * builds the next screen itself.
 */
package com.alvedex.filters;

import static com.alvedex.filters.TestSupport.idle;
import static com.alvedex.filters.TestSupport.picture;
import static com.alvedex.filters.TestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.fotoeditor.AddBackgroundActivity;
import com.example.fotoeditor.BackgroundAddedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The launcher's grid of saved pictures, and the screens that show one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPicturesTest {

	/** The host's media store, holding one picture in the app's folder and one elsewhere. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Path of the picture the test wrote, returned as a row when it lies under the queried
		 * folder; it has to be set before any query, because a null entry in the loop would make
		 * startsWith throw.
		 */
		static String saved;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The folder prefix is the first selection argument minus its last character; for
			// example an argument "/a/b/%" gives the prefix "/a/b/".
			String folder = args[0].substring(0, args[0].length() - 1);
			// Only paths under that prefix become rows, which is how the DCIM picture is left out
			// while the saved one is kept, giving the single grid cell the first test expects.
			for (String path : new String[] { "/sdcard/DCIM/other.jpg", saved })
				if (path.startsWith(folder))
					cursor.addRow(new Object[] { 7, path });
			return cursor;
		}

		/**
		 * Returning true lets the provider register; the other operations do nothing and report no
		 * rows or type.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Creates the parent folders before writing, since the output stream cannot open a file in a
	 * missing directory, and writes a 64x64 picture the later asserts measure.
	 */
	private static File savedPicture() throws Exception {
		File file = new File(AddBackgroundActivity.getOutPutPath());
		file.getParentFile().mkdirs();
		return writePng(picture(64, 64), file);
	}

	@Test
	public void galleryButtonOpensTheEditorAndAGridCellOpensThatPicture() throws Exception {
		MediaStoreProvider.saved = savedPicture().getPath();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);

		// The gallery button starts the editor with the "paths" extra set to "gallry", read back
		// from the shadow instead of being launched.
		main.findViewById(R.id.btnGallery).performClick();
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageEditor.class.getName(), editor.getComponent().getClassName());
		assertEquals("gallry", editor.getStringExtra("paths"));

		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Runs the main looper's pending work so the grid's adapter is filled before its count is
		// checked.
		idle();
		assertEquals(1, grid.getCount());
		// Clicking the only cell must start ImageViewActivity with the same path the provider
		// returned.
		grid.getChildAt(0).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(MediaStoreProvider.saved, view.getStringExtra("path"));
	}

	@Test
	public void deleteRemovesTheFileAndReturnsToTheGallery() throws Exception {
		File file = savedPicture();
		ImageViewActivity screen = Robolectric.buildActivity(ImageViewActivity.class,
				new Intent().putExtra("path", file.getPath())).setup().get();
		// A decoded width of 64 shows the viewer loaded the file named by the "path" extra.
		assertEquals(64, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ivScreen)).getDrawable()).getBitmap().getWidth());

		screen.findViewById(R.id.btnDelete).performClick();
		assertFalse(file.exists());
		// Nothing is started at once: the return to MainActivity is posted with a delay, and only
		// advancing the main looper by 1500 ms releases it.
		assertNull(shadowOf(screen).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void shareSendsTheFileAndInstagramOpensItsStorePageWhenAbsent() throws Exception {
		File file = savedPicture();
		ImageViewActivity screen = Robolectric.buildActivity(ImageViewActivity.class,
				new Intent().putExtra("path", file.getPath())).setup().get();

		screen.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// The send intent arrives wrapped in a chooser, under its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// With no such app installed under Robolectric, the Instagram button falls back to a
		// market details page.
		screen.findViewById(R.id.btnShareInInsta).performClick();
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.instagram.android"), store.getData());
	}

	@Test
	public void backgroundAddedShowsThePictureFromPathAndStaysEmptyWithout() throws Exception {
		File file = savedPicture();
		BackgroundAddedActivity shown = Robolectric.buildActivity(BackgroundAddedActivity.class,
				new Intent().putExtra("path", file.getPath())).setup().get();
		ImageView view = (ImageView) shown.findViewById(R.id.backgroundImage);
		assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());

		// Without a "path" extra the screen still starts, and its image view keeps no drawable.
		BackgroundAddedActivity empty = Robolectric.setupActivity(BackgroundAddedActivity.class);
		assertNull(((ImageView) empty.findViewById(R.id.backgroundImage)).getDrawable());
	}
}
