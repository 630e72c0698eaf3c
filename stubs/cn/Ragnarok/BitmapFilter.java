package cn.Ragnarok;

import android.graphics.Bitmap;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.jhlabs.image.BlockFilter;
import com.jhlabs.image.ColorHalftoneFilter;
import com.jhlabs.image.ContourFilter;
import com.jhlabs.image.CrystallizeFilter;
import com.jhlabs.image.EdgeFilter;
import com.jhlabs.image.EmbossFilter;
import com.jhlabs.image.OilFilter;
import com.jhlabs.image.PointillizeFilter;
import com.jhlabs.image.PosterizeFilter;
import com.jhlabs.image.TwirlFilter;

import java.awt.image.BufferedImageOp;

/**
 * Stand-in for the Ragnarok BitmapFilter library: each style is one com.jhlabs.image filter,
 * with the first option as its strength.
 */
public class BitmapFilter {

	public static Bitmap changeStyle(Bitmap bitmap, int style, Object... options) {
		float strength = options.length > 0 ? ((Number) options[0]).floatValue() : 5;
		BufferedImageOp op;
		switch (style) {
		case 2: // relief
			EmbossFilter emboss = new EmbossFilter();
			emboss.setEmboss(true);
			emboss.setBumpHeight(strength / 5);
			op = emboss;
			break;
		case 4: // oil paint, strength is the brush range in pixels
			OilFilter oil = new OilFilter();
			oil.setRange((int) strength);
			op = oil;
			break;
		case 5: // neon edges on black
			op = new EdgeFilter();
			break;
		case 6: // pixelate, strength is the block size
			BlockFilter block = new BlockFilter();
			block.setBlockSize((int) strength);
			op = block;
			break;
		case 7: // colour halftone dots
			ColorHalftoneFilter halftone = new ColorHalftoneFilter();
			halftone.setdotRadius(strength / 2);
			op = halftone;
			break;
		case 9: // crystals
			CrystallizeFilter crystal = new CrystallizeFilter();
			crystal.setScale(strength * 3);
			op = crystal;
			break;
		case 11: // pointillism, strength is the dot size
			PointillizeFilter points = new PointillizeFilter();
			points.setScale(strength);
			op = points;
			break;
		case 13: // twirl, strength is the radius in pixels
			TwirlFilter twirl = new TwirlFilter();
			twirl.setRadius(strength);
			twirl.setAngle(2);
			op = twirl;
			break;
		case 17: // sketch: contour lines, strength is the number of levels
			ContourFilter contour = new ContourFilter();
			contour.setLevels(strength);
			op = contour;
			break;
		case 19: // posterize, strength is the number of levels per channel
			PosterizeFilter posterize = new PosterizeFilter();
			posterize.setNumLevels((int) strength);
			op = posterize;
			break;
		default:
			return bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = AndroidUtils.filter(op, AndroidUtils.bitmapToIntArray(bitmap), width, height);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
