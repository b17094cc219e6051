/*
 * Static wrappers that load bitmaps at a requested size through the shared BitmapCache, from a
 * file path or an app resource, plus a matrix-based rescale.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obmevia.virgo.VirgoApp;

public class BitmapUtils {
    public static Bitmap loadCachedBitmap(String bitmapPath, int width, int height)
    {
        return BitmapCache.getInstance().loadFileBitmap(bitmapPath, width,
                height);
    }

    public static Bitmap loadResourceBitmap(int resId, int width, int height)
    {
        return BitmapCache.getInstance().loadResourceBitmap(
                VirgoApp.getInstance().getResources(), resId, width, height);
    }

    /**
     * Delegates unchanged to loadCachedBitmap.
     */
    public static Bitmap loadBitmap(String bitmapPath, int width, int height)
    {
        return loadCachedBitmap(bitmapPath, width, height);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, double dstWidth, double dstHeight)
    {
        // Returns the input unchanged when either target size is zero or the bitmap is null.
        // Otherwise it scales each axis on its own with filtering, so 200×100 to 100×100 uses
        // factors 0.5 and 1.0.
        if ((dstWidth != 0.0D) && (dstHeight != 0.0D) && (bitmap != null)) {
            int width = bitmap.getWidth(); int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale((float)(dstWidth / width), (float)(dstHeight / height));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }
}
