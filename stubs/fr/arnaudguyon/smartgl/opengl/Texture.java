// Stand-in for the SmartGL engine (a renderer, not rebuilt here): keeps the bitmap a GL texture
// would be made from, until release.
package fr.arnaudguyon.smartgl.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Texture {

    private Bitmap mBitmap;

    public Texture(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Texture(Context context, int resId) {
        this(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public void release() {
        mBitmap = null;
    }
}
