package com.pelvetra.canvastext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;

import com.pelvetra.BitmapUtils.Utils;
import com.example.fotoeditor.R;

/**
 * A draggable, resizable text block that is painted onto the photo canvas. Once isRemoved becomes
 * true, the block is hidden and both draw and drawRect skip it.
 */
public class DragableMultilineTextObject {
	Canvas canvas = new Canvas();

	boolean isRemoved = false;
	int SelectedTextObjectNo = -1;
	int text_x = 0, text_y = 0, dx = 0, dy = 0;
	float textSize = 40;
	boolean isActionMove = false;
	boolean isRectTouch = false;

	TextPaint mTextPaint = null;
	Rect tempRect = new Rect();
	Rect textRect = new Rect();
	boolean isTextTouched = false;
	String typeString = "Type...";
	DynamicLayout mTextLayout;
	Context ctx;
	int Width;
	int Height;
	Paint framePaint;
	int txtColor = Color.BLACK;
	int scaleX = 1;
	int scaleY = 1;
	DrawText pictureView;
	RectF rf;
	Rect resizeRect, removeRect;
	Path path;
	int x1, y1;
	boolean moveflag = true;
	int rX, rY;
	DragableMultilineTextObject selectedTextObject;

	public DragableMultilineTextObject(Context context, int w, int h) {
		this.ctx = context;
		// The size is taken from Utils.tempbitmap, so the text starts at that bitmap's centre. For
		// example, an 800x600 bitmap places it at (400, 300).
		Width = Utils.tempbitmap.getWidth();
		Height = Utils.tempbitmap.getHeight();

		mTextPaint = new TextPaint();
		mTextPaint.setTypeface(Typeface.SANS_SERIF);
		mTextPaint.setSubpixelText(true);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(txtColor);
		framePaint = new Paint();
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(5f);

		text_x = Width / 2;
		text_y = Height / 2;
	}

	public void setTextSize(float f) {
		this.textSize = f;
		mTextPaint.setTextSize(textSize);
	}

	public void setTextColor(int txtcolor) {
		mTextPaint.setColor(txtcolor);

	}

	public void setTextTypeface(int pos) {

		mTextPaint.setTypeface(Utils.FileStreamTypeface(ctx, pos));
	}

	public void draw(Canvas c) {
		if (!isRemoved) {
			if (mTextPaint != null) {
				// The layout is rebuilt on every draw, so changes to typeString, size, colour or
				// typeface show up on the next frame.
				mTextLayout = new DynamicLayout(typeString, mTextPaint, Width,
						Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

				c.save();
				c.translate(text_x, text_y);
				mTextLayout.draw(c);
				// tempRect is only updated here, so grab tests the area from the last draw. For
				// example, text_x=100 and a text width of 120 give twidth=220 and a hit box right
				// edge of 225.
				twidth = (int) DynamicLayout.getDesiredWidth(typeString,
						mTextPaint)
						+ text_x;
				theight = mTextLayout.getHeight() + text_y;
				tempRect.set(text_x - 5, text_y - 5, twidth + 5, theight + 5);
				textRect.set(text_x, text_y, twidth, theight);
				c.restore();

			}
		}
	}

	int twidth = 0, theight = 0;

	public void drawRect(Canvas c) {
		if (!isRemoved) {
			Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.push_btn_unpresed);
			Bitmap bitmap1 = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.remove_unpresed);

			rf = new RectF(tempRect);
			c.drawRoundRect(rf, 20f, 20f, framePaint);

			// The resize handle sits on the bottom-right corner and the remove handle on the
			// top-left corner. handleTouch reads resizeRect and removeRect, which are only set
			// here, so this must have run before any touch reaches the object.
			resizeRect = new Rect(twidth - 30, theight - 30, twidth + 35, theight + 40);

			Paint p = new Paint();

			c.drawRect(resizeRect, p);
			c.drawBitmap(bitmap, null, resizeRect, p);

			x1 = tempRect.left;
			y1 = tempRect.top;
			removeRect = new Rect(x1 - 30, y1 - 30, x1 + 35, y1 + 40);
			Paint paint = new Paint();
			c.drawRect(removeRect, paint);
			c.drawBitmap(bitmap1, null, removeRect, paint);
		}

	}

	public boolean grab(int touchX, int touchY) {
		boolean isTouch = true;
		// While a resize drag is under way, every touch is claimed, so the drag keeps working when
		// the finger leaves the box.
		if (isRectTouch) {
			Log.i("isTouch", isRectTouch + "");
			isTouch = true;
		} else {
			if (tempRect.contains(touchX, touchY))
				isTouch = true;
			else {
				isTouch = false;
			}
		}
		return isTouch;

	}

	public void handleTouch(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (resizeRect.contains(x, y)) {
				isRectTouch = true;
				Log.i("isTouch1", isRectTouch + "");
				rX = x;
				rY = y;
			} else {
				isRectTouch = false;
				Log.i("isTouch2", isRectTouch + "");
			}
			// Keep the finger's offset from the text origin so the text does not jump to the touch
			// point.
			if (grab(x, y)) {
				dx = (int) event.getX() - text_x;
				dy = (int) event.getY() - text_y;
				isTextTouched = true;

				// The remove handle's part over the box falls through to the remove check.
				if (!isActionMove && !removeRect.contains(x, y))
					break;
			} else
				isTextTouched = false;
			// Touching the remove handle hides the block.
			if (removeRect.contains(x, y))
				isRemoved = true;

			break;
		case MotionEvent.ACTION_MOVE:

			if (isRectTouch) {
				// The size changes by 2.2 for each move event, whatever the distance moved. Right
				// or down grows the text, and left or up shrinks it, down to 10.
				if (x > rX || y > rY) {
					this.setTextSize(textSize + 2.2f);
					rX = x;
					rY = y;
					Log.i("isTouch3", isRectTouch + "");
				} else if (x < rX || y < rY) {
					this.setTextSize(Math.max(textSize - 2.2f, 10f));
					rX = x;
					rY = y;
					Log.i("isTouch4", isRectTouch + "");
				}
			} else {
				if (isTextTouched) {
					isActionMove = true;

					text_x = (int) (event.getX() - dx);
					text_y = (int) (event.getY() - dy);

					// The left edge stops at 0, and the top where half the text still shows at the
					// bottom.
					if (text_x < 0)
						text_x = 0;
					if (text_y >= Height - (textRect.height() / 2))
						text_y = Height - (textRect.height() / 2);

				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (isTextTouched)
				isActionMove = false;
			break;

		}

	}
}
