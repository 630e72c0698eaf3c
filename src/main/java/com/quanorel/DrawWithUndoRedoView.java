package com.quanorel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.pelvetra.BitmapUtils.Utils;

/**
 * Transparent layer for finger drawing. Mode 0 draws in the chosen colour, mode 1 erases earlier
 * strokes of this view. Undo and redo work on whole strokes.
 */
public class DrawWithUndoRedoView extends View {

	private static final int ERASE = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float brushSize = Utils.STROKE_WIDTH;
	private float eraserSize = Utils.ERASER_WIDTH;
	private int mode;

	private final Strokes strokes = new Strokes();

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
		strokes.undo();
		invalidate();
	}

	public void onClickRedo() {
		strokes.redo();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Strokes go into their own layer so erasing clears only them, not what lies beneath.
		int count = canvas.saveLayer(null, null);
		for (Strokes.Stroke s : strokes.drawn) {
			canvas.drawPath(s.path, s.paint);
		}
		canvas.restoreToCount(count);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Paint p = null;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			p = new Paint(paint);
			if (mode == ERASE) {
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				p.setStrokeWidth(eraserSize);
			} else {
				p.setStrokeWidth(brushSize);
			}
		}
		if (!strokes.onTouchEvent(event, p)) {
			return false;
		}
		// The finger draws: a scrolling parent must not take it.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
		return true;
	}
}
