/*
 * Lets the user cut a free-form piece out of the frame bitmap from ImageEditor. The frame is
 * painted into an offscreen bitmap that matches the view's size. A finger traces a dashed outline,
 * and a circular loupe showing the area under the finger is drawn up and to the left of it. On
 * release the outline is closed back to its start point and saved in mPaths; undo and redo move
 * outlines between mPaths and mUndos. getCropedBitmap masks the frame with the current mPath and
 * cuts out the rectangle around it. frameWidth and frameHeight are set only on ACTION_DOWN, and
 * the move bounds and the crop clamps both read them.
 */
package crop.customViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.pelvetra.BitmapUtils.Utils;
import com.alvedex.filters.ImageEditor;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FreeCropView extends View {

	/**
	 * Smallest movement, in pixels, on either axis before a new curve segment is added; smaller
	 * moves are ignored as jitter.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Copied from Utils once, when the view is constructed.
	 */
	public int width = Utils.width;
	public int height = Utils.height;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath, circlePath;
	private Paint mPaint, circlePaint;
	private Paint mBitmapPaint;
	/**
	 * Side of the square taken from around the finger for the loupe: 150 when Utils.height > 1000,
	 * otherwise 100.
	 */
	private int circleWidth;// for the magnifier circle
	private int cWidthbyTwo;
	Bitmap croppedBitmap;
	Context context;
	Bitmap frameBitmap;
	/**
	 * mPaths holds the committed outlines in order, and mUndos holds undone ones for redo. Each
	 * entry is a copy, so later changes to mPath do not alter the history.
	 */
	private ArrayList<Path> mPaths = new ArrayList<Path>();
	private ArrayList<Path> mUndos = new ArrayList<Path>();
	/**
	 * Where the current outline began; touch_up draws a line back here to close the shape.
	 */
	float startX, startY;

	public FreeCropView(Context c) {
		super(c);
		context = c;
		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		circlePaint = new Paint();
		circlePath = new Path();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.BLUE);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeJoin(Paint.Join.MITER);
		circlePaint.setStrokeWidth(4f);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(6);
		if (Utils.height > 1000) {
			circleWidth = 150;
		} else {
			circleWidth = 100;
		}
		cWidthbyTwo = circleWidth / 2;// will be use to center of circle touch
										// while drawing
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Whatever is drawn on mCanvas stays in mBitmap between frames. The frame is drawn at the
		// origin without scaling.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		frameBitmap = ImageEditor.getFrameBitmap();
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawBitmap(frameBitmap, 0, 0, null);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Drawn in this order so the live outline and the cursor circle sit on top of the
		// committed image.
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(mPath, mPaint);
		canvas.drawPath(circlePath, circlePaint);
	}

	private float mX, mY;
	/**
	 * Zero until the first ACTION_DOWN, which reads them from frameBitmap.
	 */
	int frameHeight, frameWidth;

	private void touch_start(float x, float y) {
		// Clears the previous outline, so only one outline is live at a time.
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		startX = mX;
		startY = mY;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Adds a quadratic curve with the last point as control and the midpoint as end, which
			// smooths the stroke. For example, mX 100 and x 110 give an end x of 105. A midpoint
			// below 5 is replaced by the last point plus 5.
			int xplusMx = (int) ((mX + x) / 2);
			int yplusMy = (int) ((mY + y) / 2);
			if (xplusMx < 5)
				xplusMx = (int) (mX + 5);
			if (yplusMy < 5)
				yplusMy = (int) (mY + 5);
			mPath.quadTo(mX, mY, xplusMx, yplusMy);
			mX = x;
			mY = y;

			circlePath.reset();
			// Cursor circle with radius 30 at the newest point.
			circlePath.addCircle(mX, mY, 30, Path.Direction.CW);
		}
	}

	private void touch_up() {
		mPath.lineTo(mX, mY);
		mPath.lineTo(startX, startY);
		mPaths.add(new Path(mPath));
		circlePath.reset();
		// commit the path to our offscreen
		mCanvas.drawPath(mPath, mPaint);
	}

	/**
	 * Draws mPath filled in an opaque colour on a transparent bitmap, then draws the frame with
	 * SRC_IN, so frame pixels are kept only inside the outline. It then cuts out the outline's
	 * bounds; a left or top below 2 snaps to 0, and width and height are capped at the frame size.
	 * If that cut throws, the full-size masked bitmap is returned instead. mPath is reset in both
	 * cases.
	 */
	public Bitmap getCropedBitmap() {
		float left, right, bottom, top;
		float width, height;

		RectF rct = new RectF();
		// Passing true asks for exact bounds of the curves rather than of their control points.
		mPath.computeBounds(rct, true);

		left = rct.left;
		top = rct.top;
		right = rct.right;
		bottom = rct.bottom;

		width = right - left;
		height = bottom - top;

		croppedBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(croppedBitmap);

		Paint p = new Paint();
		p.setAntiAlias(true);

		c.drawPath(mPath, p);

		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(frameBitmap, 0, 0, p);

		// clamping the bounds to the edges of the image
		if (left < 2) {
			left = 0;
		}

		if (top < 2) {

			top = 0;
		}
		if (width > frameWidth) {
			width = frameWidth;

		}
		if (height > frameHeight) {
			height = frameHeight;

		}

		try {

			croppedBitmap = Bitmap.createBitmap(croppedBitmap, (int) left, (int) top, (int) width, (int) height);

		} catch (Exception e) {
			mPath.reset();
		}
		mPath.reset();
		return croppedBitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			frameHeight = frameBitmap.getHeight();
			frameWidth = frameBitmap.getWidth();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// restricting to draw circle and trace on an extreme edges of view
			if (x > (cWidthbyTwo) && y > (cWidthbyTwo) && x < (frameWidth - (cWidthbyTwo)) && y < (frameHeight - (cWidthbyTwo))) {
				float mLeft = x - circleWidth;
				float mTop = y - circleWidth;
				// Redrawing the frame erases the previous loupe and any committed outline. The
				// square centred on the finger is then drawn with its top-left corner at (x -
				// circleWidth, y - circleWidth). For the finger at (300, 400) with circleWidth
				// 100, pixels from (250, 350) are drawn at (200, 300).
				mCanvas.drawBitmap(frameBitmap, 0, 0, mBitmapPaint);
				mCanvas.drawBitmap(getCircularBitmap(Bitmap.createBitmap(frameBitmap, (int) x - (cWidthbyTwo), (int) y - (cWidthbyTwo), circleWidth, circleWidth)), mLeft, mTop, null);
				// Short mark at the loupe's centre, which shows the exact touch point (250, 350 in
				// the example above).
				mCanvas.drawLine(mLeft + (cWidthbyTwo) - 2, mTop + (cWidthbyTwo) - 2, mLeft + (cWidthbyTwo), mTop + (cWidthbyTwo), circlePaint);
			}
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Wipes the loupe before the closed outline is committed, so only the newest outline
			// stays on the offscreen image.
			mCanvas.drawBitmap(frameBitmap, 0, 0, mBitmapPaint);
			touch_up();

			invalidate();
			break;
		}
		return true;
	}

	/*
	 * cutting a circular portion out of the given bitmap
	 */
	public static Bitmap getCircularBitmap(Bitmap bitmap) {
		// The output is a square whose side is the bitmap's smaller dimension. The circle has
		// radius width/2 at (r, r), and SRC_IN keeps bitmap pixels only where the circle was
		// painted, so the colour matters only for its alpha.
		Bitmap output;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		} else {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		float r = bitmap.getWidth() / 2f;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawCircle(r, r, r, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;

	}

	/**
	 * Moves the last undone outline back into mPaths, makes it current, and repaints the frame
	 * with only that outline.
	 */
	public void redoAction() {
		if (mUndos.size() > 0) {
			mPaths.add(new Path(mUndos.get(mUndos.size() - 1)));
			mUndos.remove(mUndos.size() - 1);
			mCanvas.drawBitmap(frameBitmap, 0, 0, null);
			mPath = new Path(mPaths.get(mPaths.size() - 1));
			mCanvas.drawPath(mPath, mPaint);
			invalidate();
		}
	}

	public void undoAction() {
		// Keeps at least one outline. The previous outline becomes mPath again, so getCropedBitmap
		// crops with it.
		if (mPaths.size() - 1 > 0) { // the first path can't be undone

			mUndos.add(new Path(mPaths.get(mPaths.size() - 1)));
			mPaths.remove(mPaths.size() - 1);
			mCanvas.drawBitmap(frameBitmap, 0, 0, null);
			mPath = new Path(mPaths.get(mPaths.size() - 1));
			mCanvas.drawPath(mPath, mPaint);
			invalidate();
		}
	}
}
