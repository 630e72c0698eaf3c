/*
 * Hosts the movable text blocks laid over the photo. onDraw paints each block in list order and
 * adds the frame and handles only for the selected one, while onTouchEvent picks the block under
 * the finger and forwards the event to it. The selected block and its list index are kept in step,
 * and the setters and removeText act on that block alone.
 */
package com.pelvetra.canvastext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.pelvetra.BitmapUtils.Utils;

import java.util.ArrayList;

public class DrawText extends View {
	Context context;
	public ArrayList<DragableMultilineTextObject> text_objects;
	DragableMultilineTextObject selectedTextObject = null;
	int SelectedTextObjectNo = -1;
	Bitmap bitmap = Utils.tempbitmap;
	public String edval = "";

	public DrawText(Context cntxt) {
		super(cntxt);
		context = cntxt;
		text_objects = new ArrayList<DragableMultilineTextObject>();
		selectedTextObject = null;
		SelectedTextObjectNo = -1;
		edval = "";

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (DragableMultilineTextObject textObj : text_objects) {
			textObj.draw(canvas);

			if (textObj == selectedTextObject) {
				textObj.drawRect(canvas);
			}
		}
	}

	public void addText() {
		DragableMultilineTextObject obj = new DragableMultilineTextObject(
				context, getWidth(), getHeight());
		text_objects.add(obj);
		int count = text_objects.size() - 1;
		selectedTextObject = text_objects.get(count);
		SelectedTextObjectNo = count;
		postInvalidate();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX(), y = (int) event.getY();
		// Walks from the newest block back, so the block painted on top gets the touch first.
		// Blocks that miss still get handleTouch, and the selection stays cleared until a hit sets
		// it and stops the loop.
		for (int i = text_objects.size() - 1; i >= 0; i--) {
			DragableMultilineTextObject textObject = text_objects.get(i);

			if (!textObject.grab(x, y))
				textObject.handleTouch(event);

			else {

				selectedTextObject = textObject;
				SelectedTextObjectNo = i;
				edval = selectedTextObject.typeString;
				textObject.handleTouch(event);

				break;
			}

			selectedTextObject = null;
			SelectedTextObjectNo = -1;

		}
		invalidate();

		return true;

	}

	public void setTypeText(String str) {

		if (selectedTextObject != null) {
			selectedTextObject.typeString = str;
		}
		postInvalidate();
	}

	public void setTextColor(int txtcolor) {

		if (selectedTextObject != null) {
			selectedTextObject.setTextColor(txtcolor);
		}
		invalidate();

	}

	public void setTextTypeface(int position) {
		if (selectedTextObject != null) {
			selectedTextObject.setTextTypeface(position);
		}
		invalidate();

	}

	public void removeText() {
		if (SelectedTextObjectNo != -1) {
			// Removes by the stored index, and the block's own isRemoved flag plays no part here.
			text_objects.remove(SelectedTextObjectNo);
		}

		selectedTextObject = null;
		SelectedTextObjectNo = -1;
		postInvalidate();

	}

	public void refreshViewForDraw() {
		selectedTextObject = null;
		SelectedTextObjectNo = -1;
		postInvalidate();

	}

}
