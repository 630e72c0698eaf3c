package com.alvedex.filters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

public class ImageEditor extends Activity {

	ImageView editImage;
	Bitmap bitmap, tmpbm;
	final int RESULT_LOAD_IMAGE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageeditor);

		FindById();
		// The "paths" extra must be present. The gallery opens only when it equals "gallry".
		String menuItem = getIntent().getExtras().getString("paths");
		
		if (menuItem.toString().equals(("gallry"))) {
			openGallery();
		}
	}

	private void FindById() {
		editImage = (ImageView) findViewById(R.id.ivEditImage);
	}

	private void openGallery() {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image comes back through onActivityResult with request code RESULT_LOAD_IMAGE
		// (1).
		startActivityForResult(i, RESULT_LOAD_IMAGE);

	}
	
}
