/*
 * Hosts a FreeCropView inside the fl_container frame and routes three buttons to it. Undo and redo
 * pass straight to the view. Crop stores the view's cropped bitmap in the shared Utils.tempbitmap,
 * sets RESULT_OK and closes the screen.
 */
package crop.customViews;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.example.fotoeditor.R;
import com.pelvetra.BitmapUtils.Utils;

/**
 * Host screen of FreeCropView: trace an outline over the frame, undo, redo, and crop into
 * Utils.tempbitmap.
 */
public class FreeCropActivity extends Activity implements View.OnClickListener {

	FreeCropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_crop);
		cropView = new FreeCropView(this);
		((FrameLayout) findViewById(R.id.fl_container)).addView(cropView);
		findViewById(R.id.crop).setOnClickListener(this);
		findViewById(R.id.undo_btn).setOnClickListener(this);
		findViewById(R.id.redo_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.crop) {
			// setResult carries no intent data, so a caller finds the crop only in
			// Utils.tempbitmap.
			Utils.tempbitmap = cropView.getCropedBitmap();
			setResult(RESULT_OK);
			finish();
		} else if (id == R.id.undo_btn) {
			cropView.undoAction();
		} else if (id == R.id.redo_btn) {
			cropView.redoAction();
		}
	}
}
