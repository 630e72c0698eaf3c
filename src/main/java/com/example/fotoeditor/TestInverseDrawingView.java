package com.example.fotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.quanorel.Strokes;

/**
 * Shows the filter result (or the original while isInverse is true). Finger strokes reveal the
 * other of the two pictures, lined up with the shown one. Undo and redo work on whole strokes.
 */
public class TestInverseDrawingView extends ImageView {

	/** True while the original is shown and strokes reveal the result. */
	public boolean isInverse;
	public int paintAlpha = 255;

	private Bitmap original, result;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Strokes strokes = new Strokes();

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
		invalidate();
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
		if (strokes.drawn.isEmpty()) {
			return;
		}
		// The other picture, mapped with the same matrix ImageView uses for the shown one
		BitmapShader shader = new BitmapShader(isInverse ? result : original,
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(getImageMatrix());
		for (Strokes.Stroke s : strokes.drawn) {
			s.paint.setShader(shader);
			canvas.drawPath(s.path, s.paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Nothing is revealed before both pictures are set.
		Paint p = event.getAction() == MotionEvent.ACTION_DOWN && original != null ? new Paint(paint) : null;
		if (!strokes.onTouchEvent(event, p)) {
			return false;
		}
		// The finger draws: a scrolling parent must not take it.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
		return true;
	}
}
