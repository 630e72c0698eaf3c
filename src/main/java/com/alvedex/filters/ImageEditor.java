/*
 * Runs the photo editing screen: a picked photo is decoded, scaled to the screen width and shown
 * in an image view inside a static frame, and text and stickers can be laid over it. Buttons
 * launch the filter, drawing, blur, crop and sticker screens for a result. The picture passes
 * between screens through Utils.tempbitmap; the blur screen shown here reads and replaces it, and
 * onActivityResult shows whatever it holds after a pick, tool or crop returns. Saving snapshots
 * the frame to a cache file, hands its path to the background screen, and then opens the result
 * screen with the path that screen returns.
 */
package com.alvedex.filters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrivik.StickerGridActivity;
import com.example.fotoeditor.AddBackgroundActivity;
import com.example.fotoeditor.ArtisticFilterActivity;
import com.example.fotoeditor.BackgroundAddedActivity;
import com.example.fotoeditor.ColorFilterActivity;
import com.example.fotoeditor.PaperFilterActivity;
import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.canvastext.DrawText;
import com.quanorel.DrawActivity;
import com.velnovo.BokehActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import crop.customViews.FreeCropActivity;
import crop.customViews.ImageCropActivity;
import view.singleFingerView.SingleFingerView;

public class ImageEditor extends Activity implements View.OnClickListener {

	ImageView editImage;
	Bitmap bitmap, tmpbm;
	final int RESULT_LOAD_IMAGE = 1;
	/**
	 * All five filter tools share RESULT_TOOL and both crop screens share RESULT_CROP, so
	 * onActivityResult handles each group the same way.
	 */
	final int RESULT_TOOL = 2, RESULT_STICKER = 3, RESULT_SAVE = 4, RESULT_CROP = 5;
	/** The picture and whatever lies over it; the crop screens and the save step snapshot it. */
	static RelativeLayout frame;
	DrawText drawText;
	EditText edText;
	/**
	 * Index into Utils.mpaintColor. It starts at -1 so that the first colour press gives (-1 + 1)
	 * % length = 0.
	 */
	int textColor = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageeditor);

		FindById();
		// The launching intent must carry a "paths" string. Only "gallry" starts a pick; any other
		// value leaves the picture empty until a tool returns.
		String menuItem = getIntent().getExtras().getString("paths");
		
		if (menuItem.equals("gallry")) {
			openGallery();
		}
	}

	private void FindById() {
		editImage = (ImageView) findViewById(R.id.ivEditImage);
		frame = (RelativeLayout) findViewById(R.id.flEditor);
		edText = (EditText) findViewById(R.id.edText);
		// Each id listed here is routed to onClick, and a button left out of this list gets no
		// handler.
		int[] buttons = { R.id.artistics, R.id.color, R.id.paper, R.id.draw, R.id.blur, R.id.crop, R.id.freehand,
				R.id.animals, R.id.gp_save, R.id.btnAddText, R.id.btnColoText, R.id.btnFontText, R.id.btnDeleteText };
		for (int id : buttons)
			findViewById(id).setOnClickListener(this);
		edText.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Typing only changes text once Add text has created drawText; before that, edits
				// have no effect.
				if (drawText != null)
					drawText.setTypeText(s.toString());
			}
		});
	}

	private void openGallery() {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, RESULT_LOAD_IMAGE);

	}

	/**
	 * A snapshot of the frame: the picture with the text and stickers over it, without the text's
	 * selection or the stickers' handles, which show again when a finger touches them.
	 */
	public static Bitmap getFrameBitmap() {
		for (int i = 0; i < frame.getChildCount(); i++) {
			View child = frame.getChildAt(i);
			if (child instanceof DrawText)
				((DrawText) child).refreshViewForDraw();
			else if (child instanceof SingleFingerView)
				((SingleFingerView) child).hideHandle();
		}
		frame.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(frame.getDrawingCache());
		frame.setDrawingCacheEnabled(false);
		return bm;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.artistics) {
			startTool(ArtisticFilterActivity.class);
		} else if (id == R.id.color) {
			startTool(ColorFilterActivity.class);
		} else if (id == R.id.paper) {
			startTool(PaperFilterActivity.class);
		} else if (id == R.id.draw) {
			startTool(DrawActivity.class);
		} else if (id == R.id.blur) {
			startTool(BokehActivity.class);
		} else if (id == R.id.crop) {
			startActivityForResult(new Intent(this, ImageCropActivity.class), RESULT_CROP);
		} else if (id == R.id.freehand) {
			startActivityForResult(new Intent(this, FreeCropActivity.class), RESULT_CROP);
		} else if (id == R.id.animals) {
			startActivityForResult(new Intent(this, StickerGridActivity.class).putExtra("folderName", "stickers"), RESULT_STICKER);
		} else if (id == R.id.gp_save) {
			save();
		} else if (id == R.id.btnAddText) {
			// The first press creates the single DrawText view and lays it over the picture; later
			// presses add text to that same view.
			if (drawText == null) {
				drawText = new DrawText(this);
				addOverPicture(drawText);
			}
			drawText.addText();
		} else if (drawText == null) {
			// The other text buttons work on text that has been added.
		} else if (id == R.id.btnColoText) {
			// Cycles through the palette: with four colours, successive presses give indices 0, 1,
			// 2, 3, 0.
			textColor = (textColor + 1) % Utils.mpaintColor.length;
			drawText.setTextColor(Utils.mpaintColor[textColor]);
		} else if (id == R.id.btnFontText) {
			// The dialog lists Utils.arrayString, and the tapped row's index is passed on as the
			// typeface choice.
			new AlertDialog.Builder(this).setItems(Utils.arrayString, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					drawText.setTextTypeface(which);
				}
			}).show();
		} else if (id == R.id.btnDeleteText) {
			drawText.removeText();
		}
	}

	/** Lays a view exactly over the picture, so that the frame keeps the picture's size. */
	private void addOverPicture(View view) {
		// The zero width and height are placeholders; the four alignment rules stretch the view to
		// the image view's edges.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
		lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.ivEditImage);
		lp.addRule(RelativeLayout.ALIGN_TOP, R.id.ivEditImage);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ivEditImage);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ivEditImage);
		frame.addView(view, lp);
	}

	private void startTool(Class<?> tool) {
		startActivityForResult(new Intent(this, tool), RESULT_TOOL);
	}

	/**
	 * Writes the frame to a PNG file for the background screen, which deletes it once used.
	 */
	private void save() {
		// The file name is fixed, so each save overwrites the previous file.
		File f = new File(getCacheDir(), "frame.png");
		try {
			FileOutputStream out = new FileOutputStream(f);
			getFrameBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			// The stream is closed before the next screen is launched, so the file is complete
			// when that screen reads it. If writing throws, the error is only logged and no screen
			// opens.
			out.close();
			startActivityForResult(new Intent(this, AddBackgroundActivity.class).putExtra("muri", f.getPath()), RESULT_SAVE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed return leaves the frame and picture as they were.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == RESULT_LOAD_IMAGE && data != null) {
			try {
				// The decoded photo goes into Utils.tempbitmap and falls through to be shown
				// below. If decoding fails, the shown picture is kept.
				Utils.tempbitmap = decodeToScreenWidth(data.getData());
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		} else if (requestCode == RESULT_STICKER) {
			// The sticker screen leaves its choice in StickerGridActivity.bmp; each return adds a
			// new sticker view over the picture, and earlier stickers stay.
			SingleFingerView sticker = new SingleFingerView(this);
			sticker.setDrawable(new BitmapDrawable(getResources(), StickerGridActivity.bmp));
			addOverPicture(sticker);
			return;
		} else if (requestCode == RESULT_SAVE) {
			// data must carry a "path" extra from the background screen.
			startActivity(new Intent(this, BackgroundAddedActivity.class).putExtra("path", data.getStringExtra("path")));
			return;
		} else if (requestCode == RESULT_CROP) {
			// The cut-out already holds the text and stickers: only the picture stays in the frame.
			frame.removeViews(1, frame.getChildCount() - 1);
			// Clearing drawText makes the next Add text create a new view, since the old one was
			// just removed.
			drawText = null;
		}
		// Reached after a gallery pick, a tool or a crop returns; each of these leaves its picture
		// in Utils.tempbitmap.
		bitmap = Utils.tempbitmap;
		editImage.setImageBitmap(bitmap);
	}

	/**
	 * Decodes the picked photo sampled down near the screen width, then scales it to that width,
	 * since the text and crop code treat the picture as frame-sized.
	 */
	private Bitmap decodeToScreenWidth(Uri uri) throws IOException {
		int width = getResources().getDisplayMetrics().widthPixels;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		// The target height keeps the photo's aspect ratio: a 4000×3000 photo on a 1080-pixel-wide
		// screen asks for 1080 × 3000 / 4000 = 810.
		opts.inSampleSize = BitmapCompression.calculateInSampleSize(opts, width, width * opts.outHeight / opts.outWidth);
		opts.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		tmpbm = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		// The sampled bitmap is then scaled to exactly the screen width with integer arithmetic; a
		// 2000×1500 result becomes 1080×810.
		return Bitmap.createScaledBitmap(tmpbm, width, width * tmpbm.getHeight() / tmpbm.getWidth(), true);
	}
}
