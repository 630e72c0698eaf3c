package view.singleFingerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the SingleFingerView library: shows a drawable in a box that one finger drags,
 * and resizes by dragging the square handle at the box's bottom-right corner. The static fields
 * always hold the current box in the view's coordinates.
 */
public class SingleFingerView extends View {

	private static final int HANDLE = 40;
	private static final int DRAG = 1, RESIZE = 2;

	public static float left, top;
	public static int viewWidth, viewHeight;

	private Drawable drawable;
	private final RectF box = new RectF();
	private boolean centred, handleShown = true;
	private int mode;
	private float lastX, lastY;
	private final Paint handlePaint = new Paint();

	public SingleFingerView(Context context) {
		this(context, null);
	}

	public SingleFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handlePaint.setColor(Color.WHITE);
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
		box.set(0, 0, Math.max(drawable.getIntrinsicWidth(), HANDLE),
				Math.max(drawable.getIntrinsicHeight(), HANDLE));
		centred = false;
		centre();
		publish();
		invalidate();
	}

	/** Hides the handle until a finger touches the box again. */
	public void hideHandle() {
		handleShown = false;
		invalidate();
	}

	// Centres the box once the view has a size.
	private void centre() {
		if (centred || getWidth() == 0) {
			return;
		}
		box.offsetTo((getWidth() - box.width()) / 2, (getHeight() - box.height()) / 2);
		centred = true;
	}

	private void publish() {
		left = box.left;
		top = box.top;
		viewWidth = Math.round(box.width());
		viewHeight = Math.round(box.height());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (drawable != null) {
			centre();
			publish();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawable == null) {
			return;
		}
		drawable.setBounds(Math.round(box.left), Math.round(box.top), Math.round(box.right),
				Math.round(box.bottom));
		drawable.draw(canvas);
		if (handleShown) {
			canvas.drawRect(box.right - HANDLE, box.bottom - HANDLE, box.right, box.bottom, handlePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawable == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (x >= box.right - HANDLE && x <= box.right && y >= box.bottom - HANDLE && y <= box.bottom) {
				mode = RESIZE;
			} else if (box.contains(x, y)) {
				mode = DRAG;
			} else {
				return false;
			}
			handleShown = true;
			invalidate();
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				box.offset(x - lastX, y - lastY);
			} else if (mode == RESIZE) {
				box.right = Math.max(box.left + HANDLE, box.right + x - lastX);
				box.bottom = Math.max(box.top + HANDLE, box.bottom + y - lastY);
			}
			lastX = x;
			lastY = y;
			publish();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = 0;
			return true;
		}
		return true;
	}
}
