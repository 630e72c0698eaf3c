/*
 * Shows a saved image named by the "path" extra and offers three actions: deleting it, sharing it
 * through a chooser, or sending it straight to the Instagram app. An interstitial ad is requested
 * on creation and shown after a share or on back, if it has loaded; the same request also fills
 * the banner. Deleting removes the file, asks the media scanner to rescan the path, and shows a
 * progress dialog. After a delay posted on the shared handler, it returns to MainActivity, and
 * onDestroy clears that handler and dismisses the dialog.
 */
package com.alvedex.filters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;

@SuppressWarnings("deprecation")
public class ImageViewActivity extends Activity {
	ImageView imageView;
	Button buttonDelete, buttonShare, buttonShareInInsta;
	String imagePath;

	private InterstitialAd iad;
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// A delete's pending return and its dialog go with the screen.
		handler.removeCallbacksAndMessages(null);
		if (pd != null)
			pd.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view_activity);

		iad=new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.advertisemententryadd));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		/*find for banner*/
	 	AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(adRequest);
		findById();

		imagePath = getIntent().getStringExtra("path");
		// Without a path, the image view stays empty.
		if (imagePath != null)
			imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
	}

	private void findById() {
		imageView = (ImageView) findViewById(R.id.ivScreen);

		buttonDelete = (Button) findViewById(R.id.btnDelete);
		buttonDelete.setOnClickListener(deleteImage);

		buttonShare = (Button) findViewById(R.id.btnShare);
		buttonShare.setOnClickListener(shareImage);

		buttonShareInInsta = (Button) findViewById(R.id.btnShareInInsta);
		buttonShareInInsta.setOnClickListener(shareImageInInsta);
	}

	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there
	 * and can touch the dialog and start activities.
	 */
	Handler handler = new Handler();

	/**
	 * Stays null until the first delete, which is why onDestroy checks it.
	 */
	ProgressDialog pd = null;

	View.OnClickListener deleteImage = new View.OnClickListener() {

		Runnable runnabledelete = new Runnable() {

			@Override
			public void run() {

				pd.dismiss();
				handler.removeCallbacks(runnabledelete);
				Intent i = new Intent(ImageViewActivity.this, MainActivity.class);
				// CLEAR_TOP closes any screens above an existing MainActivity in the task, instead
				// of stacking another copy on top.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		};

		@Override
		public void onClick(View v) {

			File fileimg = new File(imagePath);
			// A missing file still goes through the scan, dialog and return steps.
			if (fileimg.exists()) {
				fileimg.delete();
			}

			// Rescanning the path lets the media store drop its record of the removed file, so
			// galleries stop listing it.
			MediaScannerConnection.scanFile(ImageViewActivity.this, new String[] { imagePath }, null, null);

			pd = new ProgressDialog(ImageViewActivity.this);
			pd.setMessage("Deleting Image...");
			pd.show();

			// The dialog stays up for 1.5 seconds before the runnable dismisses it and leaves the
			// screen.
			handler.postDelayed(runnabledelete, 1500);

		}
	};

	@Override
	public void onBackPressed() {

		// MainActivity is opened whether or not the ad shows. super.onBackPressed is not called,
		// so the back press itself does not finish this screen.
		if (iad.isLoaded()) {
			iad.show();
		}

		Intent in = new Intent(this, MainActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);

	}

	View.OnClickListener shareImageInInsta = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// a launch intent exists only if Instagram is installed
			Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");

			if (intent != null) {
				// Initialize the Intent and set the action, type and putExtra
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// Setting the package sends the intent only to that app, with no chooser.
				shareIntent.setPackage("com.instagram.android");
				try {
					// insertImage copies the file into the media store and returns a content URI
					// string for Instagram to read. On FileNotFoundException nothing is sent.
					shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
							Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, "I am Happy", "Share happy !")));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Image could not be shared", Toast.LENGTH_LONG).show();
					return;
				}
				shareIntent.setType("image/jpeg");
				startActivity(shareIntent);

				if (iad.isLoaded()) {
					iad.show();
				}

			} else {

				// Without the app, the user is sent to its store listing through a market: URI.
				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Toast.makeText(getApplicationContext(), "Instagram is not installed ! Please Download..", Toast.LENGTH_LONG).show();
				intent1.setData(Uri.parse("market://details?id=com.instagram.android"));
				startActivity(intent1);

			}
		}
	};

	View.OnClickListener shareImage = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View arg0) {

			Intent sharing = new Intent(Intent.ACTION_SEND);
			sharing.putExtra(Intent.EXTRA_SUBJECT, "No Image Crop");

			sharing.setType("image/*");
			sharing.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			sharing.putExtra(Intent.EXTRA_TEXT, "image");
			startActivity(Intent.createChooser(sharing, "Share Image"));

			if (iad.isLoaded()) {
				iad.show();
			}

		}
	};
}
