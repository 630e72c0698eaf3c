package com.quanorel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.pelvetra.BitmapUtils.Utils;

import java.util.ArrayList;

/**
 * Transparent layer for finger drawing. Mode 0 draws in the chosen colour, mode 1 erases earlier
 * strokes of this view. Undo and redo work on whole strokes.
 */
public class DrawWithUndoRedoView extends View {

	/** One finger stroke with the paint it was made with. */
	private static class Stroke {
		final Path path = new Path();
		final Paint paint;

		Stroke(Paint paint) {
			this.paint = paint;
		}
	}

	private static final int ERASE = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float brushSize = Utils.STROKE_WIDTH;
	private float eraserSize = Utils.ERASER_WIDTH;
	private int mode;

	private final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
	private final ArrayList<Stroke> undone = new ArrayList<Stroke>();
	private Stroke current;
	private float lastX, lastY;

	public DrawWithUndoRedoView(Context context) {
		super(context);
		paint.setColor(Utils.color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setBrushSize(int size) {
		brushSize = size;
	}

	public void setEraserSize(int size) {
		eraserSize = size;
	}

	/** 0 draws, 1 erases; applies to the following strokes. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void onClickUndo() {
		if (!strokes.isEmpty()) {
			undone.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	public void onClickRedo() {
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Strokes go into their own layer so erasing clears only them, not what lies beneath.
		int count = canvas.saveLayer(null, null);
		for (Stroke s : strokes) {
			canvas.drawPath(s.path, s.paint);
		}
		canvas.restoreToCount(count);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Paint p = new Paint(paint);
			if (mode == ERASE) {
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				p.setStrokeWidth(eraserSize);
			} else {
				p.setStrokeWidth(brushSize);
			}
			current = new Stroke(p);
			current.path.moveTo(x, y);
			strokes.add(current);
			undone.clear();
			break;
		case MotionEvent.ACTION_MOVE:
			if (current == null) {
				return false;
			}
			// Curve through the midpoints for a smoother line
			current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			if (current == null) {
				return false;
			}
			current.path.lineTo(x, y);
			current = null;
			break;
		default:
			return false;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
