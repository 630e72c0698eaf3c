/*
 * Decodes the image file named by the intent extra "path" into backgroundImage when the activity
 * is created; with no extra the view stays empty. Back simply finishes the activity.
 */
package com.example.fotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class BackgroundAddedActivity extends Activity {
	ImageView imgView; String imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background_added);
		imgView = (ImageView)findViewById(R.id.backgroundImage);
		imagePath = getIntent().getStringExtra("path");
		if(imagePath != null)
			imgView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
	}
	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		finish();
	}
}
