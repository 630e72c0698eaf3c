package com.example.fotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the filter result (or the original while isInverse is true). Finger strokes reveal the
 * other of the two pictures, lined up with the shown one. Undo and redo work on whole strokes.
 */
public class TestInverseDrawingView extends ImageView {

	/** One finger stroke with the paint it was made with. */
	private static class Stroke {
		final Path path = new Path();
		final Paint paint;

		Stroke(Paint paint) {
			this.paint = paint;
		}
	}

	/** True while the original is shown and strokes reveal the result. */
	public boolean isInverse;
	public int paintAlpha = 255;

	private Bitmap original, result;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
	private final ArrayList<Stroke> undone = new ArrayList<Stroke>();
	private Stroke current;
	private float lastX, lastY;

	public TestInverseDrawingView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		setBrushSize(20);
		setHardnessSize(20);
		updatePaintAlpha();
	}

	public void setBitmaps(Bitmap original, Bitmap result) {
		this.original = original;
		this.result = result;
		invalidate();
	}

	public void setBrushSize(int size) {
		paint.setStrokeWidth(size);
	}

	/** Hardness 1 to 21; below 20 the stroke edge gets softer as the value falls. */
	public void setHardnessSize(int hardness) {
		if (hardness >= 20) {
			paint.setMaskFilter(null);
		} else {
			paint.setMaskFilter(new BlurMaskFilter((20 - hardness) * 2f, BlurMaskFilter.Blur.NORMAL));
		}
	}

	/** Applies paintAlpha to the following strokes. */
	public void updatePaintAlpha() {
		paint.setAlpha(paintAlpha);
	}

	/** Swaps the shown picture and starts over with no strokes. */
	public void inversePaint() {
		isInverse = !isInverse;
		setImageBitmap(isInverse ? original : result);
		strokes.clear();
		undone.clear();
		current = null;
		invalidate();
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
		if (strokes.isEmpty()) {
			return;
		}
		// The other picture, mapped with the same matrix ImageView uses for the shown one
		BitmapShader shader = new BitmapShader(isInverse ? result : original,
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(getImageMatrix());
		for (Stroke s : strokes) {
			s.paint.setShader(shader);
			canvas.drawPath(s.path, s.paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (original == null) {
				return false;
			}
			current = new Stroke(new Paint(paint));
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
