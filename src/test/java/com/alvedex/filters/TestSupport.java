package com.alvedex.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * What the tests share: a picture, a finger stroke, and the editor opened on a picked photo.
 */
public class TestSupport {

	/** Runs the screens' AsyncTasks on the calling thread, so their thumbnails exist at once. */
	public static void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A colourful picture, so that every filter and overlay changes some of its pixels. */
	public static Bitmap picture(int width, int height) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				bm.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, (x + y) % 64 * 4));
		return bm;
	}

	/** A finger going down on the first point, through the others, and up on the last. */
	public static void stroke(View view, float... xy) {
		long t = SystemClock.uptimeMillis();
		int last = xy.length - 2;
		for (int i = 0; i <= last; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
			// The screen is drawn between moves, as on a device: some views hit-test what they drew.
			View root = view.getRootView();
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
		idle();
	}

	/** What a view draws on its own, as the screen shows it. */
	public static Bitmap drawn(View view) {
		Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bm));
		return bm;
	}

	public static int differingPixels(Bitmap a, Bitmap b) {
		assertEquals(a.getWidth(), b.getWidth());
		assertEquals(a.getHeight(), b.getHeight());
		int n = 0;
		for (int x = 0; x < a.getWidth(); x++)
			for (int y = 0; y < a.getHeight(); y++)
				if (a.getPixel(x, y) != b.getPixel(x, y))
					n++;
		return n;
	}

	/** Colours match within a few steps a channel, as scaling and blending round them. */
	public static void assertColorNear(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8)
			assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual),
					Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= 8);
	}

	public static File writePng(Bitmap bm, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Opens the editor as the launcher does and picks a 640x480 photo in the gallery. */
	public static ImageEditor editorWithPhoto() throws IOException {
		ImageEditor editor = Robolectric.buildActivity(ImageEditor.class,
				new Intent().putExtra("paths", "gallry")).setup().get();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		File photo = writePng(picture(640, 480), File.createTempFile("photo", ".png"));
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		idle();
		return editor;
	}

	/** Taps the editor's button and starts, as the app would, the screen it asks for. */
	public static <T extends Activity> T openTool(ImageEditor editor, int buttonId, Class<T> tool) {
		editor.findViewById(buttonId).performClick();
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(tool.getName(), started.intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(tool, started.intent).setup().get();
		idle();
		return screen;
	}

	/** Hands the tool's result back to the editor for the request that started it. */
	public static void finishTool(ImageEditor editor, Activity tool) {
		ShadowActivity shadow = shadowOf(tool);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		shadowOf(editor).receiveResult(tool.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		idle();
	}
}
