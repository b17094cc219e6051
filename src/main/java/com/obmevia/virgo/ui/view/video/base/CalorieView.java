/*
 * Image view that shows the calorie icon tinted to a chosen color. The source icon, a paint and a
 * canvas are static and shared by every instance, and the icon is decoded once on first use. Each
 * call to createThumb points the shared canvas at a new blank bitmap of the icon's size, draws the
 * icon through a color filter, then detaches the canvas and clears the filter.
 */
package com.obmevia.virgo.ui.view.video.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obmevia.virgo.R;

public class CalorieView extends ImageView {

    private static final Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    private static int sThumbResId = R.mipmap.white_calorie;
    private static Bitmap sThumb;
    private static final Canvas sCanvas = new Canvas();

    public CalorieView(Context context) {
        this(context, null);
    }

    public CalorieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalorieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColor(int color) {
        final Bitmap bitmap = createThumb(color);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    public Bitmap createThumb(int color) {
        Bitmap ret = null;
        if (sThumb == null) {
            sThumb = BitmapFactory.decodeResource(getResources(), sThumbResId);
        }

        ret = createBlankBitmap(sThumb.getWidth(), sThumb.getHeight());
        if (ret != null) {
            sCanvas.setBitmap(ret);
            // SRC_ATOP paints the color only where the icon already has pixels, so the icon keeps
            // its shape and transparency while its color is replaced.
            ColorFilter cf = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            sPaint.setColorFilter(cf);
            sCanvas.drawBitmap(sThumb, 0, 0, sPaint);
            // Resetting the filter and the canvas target keeps the shared objects from carrying
            // one call's color or bitmap into the next.
            sPaint.setColorFilter(null);
            sCanvas.setBitmap(null);
        }

        return ret;
    }

    /**
     * Returns null when the allocation runs out of memory; setColor then leaves the current image
     * in place.
     */
    private static Bitmap createBlankBitmap(int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
