/* Stand-in for the effect library's EffectFragment, which no registry serves: its filters are colour
   matrices, in the order of EffectConfig.effectItems. */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class EffectFragment {
    /** The filters; null until createFilters() makes them. */
    public static ColorMatrix[] filters;

    public static void createFilters() {
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix();
        sepia.setScale(1f, 0.9f, 0.7f, 1f);
        sepia.preConcat(gray);
        ColorMatrix invert = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        ColorMatrix warm = new ColorMatrix();
        warm.setScale(1.2f, 1f, 0.8f, 1f);
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.8f, 1f, 1.2f, 1f);
        filters = new ColorMatrix[]{new ColorMatrix(), gray, sepia, invert, warm, cool};
    }

    /** Draws filter n onto the mutable bitmap, in place. */
    public static void applyFilter(int n, Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filters[n]));
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        bitmap.eraseColor(0);
        new Canvas(bitmap).drawBitmap(source, 0, 0, paint);
    }
}
