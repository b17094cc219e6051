/*
 * Decodes a file or a resource as a bitmap that is scaled down by a sample factor chosen for the
 * requested size.
 */
package app.ui.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images scaled down close to the requested size (see BitmapSampler).
 */
public class BitmapDecoder {

    public Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        return BitmapSampler.decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    public Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only measures the image; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // The sample factor is chosen from the measured width and height and the requested size.
        options.inSampleSize = BitmapSampler.calculateInSampleSize(options, reqWidth, reqHeight);
        // Without this reset, the second decode would also return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
