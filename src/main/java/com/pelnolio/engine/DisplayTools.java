package com.pelnolio.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Texture helpers shared by the parts.
 */
public class DisplayTools {

    /**
     * Smallest power of two that holds size, capped at max; e.g. 600 gives 1024, 64 gives 64.
     */
    public static int getPowerOfTwoSize(int size, int max) {
        int p2 = 1;
        while ((p2 < size) && (p2 < max)) {
            p2 *= 2;
        }
        return Math.min(p2, max);
    }

    public static Bitmap createBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static void copyFloatArray(float[] dst, float[] src) {
        System.arraycopy(src, 0, dst, 0, src.length);
    }
}
