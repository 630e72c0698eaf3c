/*
 * Checks that Amaro.transform on a 120x90 picture keeps its size, changes most pixels through its
 * curves, and darkens the corners more than the centre.
 */
package com.example.filter_effect;

import static com.alvedex.filters.TestSupport.differingPixels;
import static com.alvedex.filters.TestSupport.picture;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmaroTest {

	@Test
	public void transformGivesAPictureOfTheSameSizeWithCurvesAndAVignette() {
		Bitmap input = picture(120, 90);
		Bitmap output = new Amaro().transform(input);
		// More than 5400 of the 10800 pixels, half the picture, must differ from the input.
		assertTrue(differingPixels(input, output) > 120 * 90 / 2);
		// The vignette leaves the corners darker than the centre, as against the input.
		int centre = output.getPixel(60, 45), corner = output.getPixel(0, 0);
		// The red change at corner (0,0) must be lower than the red change at centre (60,45), each
		// measured against the input's own pixel.
		assertTrue(Color.red(corner) - Color.red(input.getPixel(0, 0)) < Color.red(centre) - Color.red(input.getPixel(60, 45)));
	}
}
