package com.alvedex.filters;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;

import com.example.fotoeditor.AddBackgroundActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvetra.BitmapUtils.Utils;

import java.io.File;

/**
 * Launcher: opens the editor on a picked photo and shows the pictures the app has saved.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The crop view and every thumbnail strip read the screen size from Utils.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Utils.width = dm.widthPixels;
		Utils.height = dm.heightPixels;

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, ImageEditor.class);
				i.putExtra("paths", "gallry");
				startActivity(i);
			}
		});

		// The saved pictures are the media store rows in the folder that the save step writes to.
		String folder = new File(AddBackgroundActivity.getOutPutPath()).getParent();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.DATA + " LIKE ?", new String[] { folder + "/%" },
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new MyImageCursorAdapter(this, R.layout.listitem, cursor, ImageLoader.getInstance()));
	}
}
