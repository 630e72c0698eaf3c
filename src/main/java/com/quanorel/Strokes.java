package com.quanorel;

import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The finger strokes of a drawing view, each with the paint it was made with. Undo and redo take
 * back and restore whole strokes.
 */
public class Strokes {

	public static class Stroke {
		public final Path path = new Path();
		public final Paint paint;

		Stroke(Paint paint) {
			this.paint = paint;
		}
	}

	public final ArrayList<Stroke> drawn = new ArrayList<Stroke>();
	private final ArrayList<Stroke> undone = new ArrayList<Stroke>();
	private Stroke current;
	private float lastX, lastY;

	/**
	 * Follows a finger. ACTION_DOWN starts a stroke with the given paint, or ignores the touch when
	 * it is null; a new stroke ends what could be redone. Returns whether the event was taken.
	 */
	public boolean onTouchEvent(MotionEvent event, Paint paint) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (paint == null) {
				return false;
			}
			current = new Stroke(paint);
			current.path.moveTo(x, y);
			drawn.add(current);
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
		return true;
	}

	public void undo() {
		if (!drawn.isEmpty()) {
			undone.add(drawn.remove(drawn.size() - 1));
		}
	}

	public void redo() {
		if (!undone.isEmpty()) {
			drawn.add(undone.remove(undone.size() - 1));
		}
	}

	public void clear() {
		drawn.clear();
		undone.clear();
		current = null;
	}
}
