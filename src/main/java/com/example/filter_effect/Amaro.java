/*
 * Recolours a photo in two stages: transform copies the bitmap's pixels into mColors, runs them
 * through a per-channel curves filter built by getLevelsFilter, and stores the result as the
 * levels bitmap. It then blends a radial gradient over that bitmap with PorterDuff OVERLAY. The
 * inherited fields width, height, mColors and levels are overwritten on each call, so they hold
 * the last image transformed.
 */
package com.example.filter_effect;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.Log;

import com.jabistudio.androidjhlabs.filter.Curve;
import com.jabistudio.androidjhlabs.filter.CurvesFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class Amaro extends Filter{

	private final String AMARO = "Amaro";
    public  Bitmap transform(Bitmap image) {
        Log.i(AMARO,String.valueOf(image.getWidth()));
        Log.i(AMARO,String.valueOf(image.getHeight()));
        width = image.getWidth();
        height = image.getHeight();
        mColors = AndroidUtils.bitmapToIntArray(image);
        mColors = getLevelsFilter().filter(mColors, width, height);
        levels =  Bitmap.createBitmap(mColors, 0, width, width, height, Bitmap.Config.ARGB_8888);
        Bitmap gradient = createRadialGradient();
        return combineGrandientAndImage(gradient, levels , PorterDuff.Mode.OVERLAY);
    }
    private CurvesFilter getLevelsFilter() {
        CurvesFilter filter = new CurvesFilter();

        Curve[] curves = new Curve[3];
        Curve r = new Curve();
        Curve g = new Curve();
        Curve b = new Curve();
        curves[0] = r;
        curves[1] = g;
        curves[2] = b;

        // Each channel's control points are written on a 0–255 scale, and y[i] is the output for
        // input x[i], so red input 0 comes out at 26.
        r.y = new float[]{26, 43, 64, 114, 148, 177, 193, 202, 208, 218, 229, 241, 251};
        r.x =  new float[]{0, 15, 32, 65, 83, 109, 127, 146, 170, 195, 215, 234, 255};

        for(int i=0; i<r.x.length; i++) {
            // Scales a point to 0..1 as x/255 by way of a percentage, so 127 becomes 49.8 and then
            // 0.498. The loop indexes y by x.length, so both arrays need the same number of
            // points.
            r.x[i] = 100 * r.x[i] / 255f;
            r.y[i] = 100 * r.y[i] / 255f;
            r.x[i]/=100;
            r.y[i]/=100;
        }
        g.y = new float[]{0, 32, 72, 123, 147, 188, 205, 210, 222, 224, 235, 246, 255};
        g.x = new float[]{0, 26, 49, 72, 89, 115, 147, 160, 177, 189, 215, 234, 255};

        for(int i=0; i<g.x.length; i++) {
            g.x[i] = 100 * g.x[i] / 255f;
            g.y[i] = 100 * g.y[i] / 255f;
            g.x[i]/=100;
            g.y[i]/=100;
        }
        b.y = new float[]{29, 72, 124, 147, 162, 175, 184, 189, 195, 203, 216, 237, 247};
        b.x = new float[]{1, 30, 57, 74, 87 ,108, 130, 152 ,172, 187, 215, 239, 255};

        for(int i=0; i<b.x.length; i++) {
            b.x[i] = 100 * b.x[i] / 255f;
            b.y[i] = 100 * b.y[i] / 255f;
            b.x[i]/=100;
            b.y[i]/=100;
        }

        filter.setCurves(curves);

        return filter;
    }
}
