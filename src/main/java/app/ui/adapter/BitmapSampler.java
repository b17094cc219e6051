/*
 * Decodes an image file at reduced resolution in two passes. A bounds-only pass reads the image
 * size, calculateInSampleSize turns it into an integer divisor, and a second pass decodes with
 * that divisor.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapSampler
{
    
    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }
    
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        if (height > reqHeight || width > reqWidth)
        {
            // The divisor starts from the ratio of the shorter side. For a 4000x3000 image with a
            // 40x40 request: 3000/40 = 75, and 12,000,000 / 5625 ≈ 2133 stays under the cap
            // 40*40*2 = 3200, so 75 is kept.
            if (width > height)
            {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else
            {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            
            final float totalPixels = width * height;
            
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            
            // Raises the divisor one step at a time until the decoded pixel count is at most twice
            // the requested area.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
            {
                inSampleSize++;
            }
        }
        
        return inSampleSize;
    }
}
