/*
 * Drawing paints a darkened copy of the bitmap a few pixels down and right, then the bitmap itself
 * on top, so the shadow shows only past its edges. The size methods serve a resizer: the current
 * size comes from the bounds, and a proposed rectangle passes only if it meets both minimums.
 */
package com.obmevia.virgo.ui.widget.sticker.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import app.ui.adapter.ResizableDrawable;

/**
 * Sticker picture: a bitmap drawn over its bounds, with an optional soft drop shadow under it. Its
 * current size is the bounds once set (the bitmap size before), and it refuses to be sized below
 * its minimum.
 */
public class StickerDrawable extends BitmapDrawable implements ResizableDrawable {

    /**
     * In canvas pixels, added to both x and y of the shadow copy; for example, bounds
     * (10,10)-(110,60) give a shadow at (14,14)-(114,64).
     */
    private static final int SHADOW_OFFSET = 4;

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect mShadowRect = new Rect();
    private float mMinWidth;
    private float mMinHeight;
    private boolean mDropShadow = true;

    public StickerDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        // SRC_IN keeps the bitmap's shape but replaces its colours with black at alpha 80 of 255.
        mShadowPaint.setColorFilter(new PorterDuffColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (mDropShadow && bitmap != null) {
            mShadowRect.set(getBounds());
            mShadowRect.offset(SHADOW_OFFSET, SHADOW_OFFSET);
            canvas.drawBitmap(bitmap, null, mShadowRect, mShadowPaint);
        }
        super.draw(canvas);
    }

    public void setDropShadow(boolean dropShadow) {
        mDropShadow = dropShadow;
        // Redraws so the change shows at once.
        invalidateSelf();
    }

    @Override
    public float getCurrentWidth() {
        Rect bounds = getBounds();
        // Empty bounds, as before setBounds, fall back to the bitmap's intrinsic size.
        return bounds.width() > 0 ? bounds.width() : getIntrinsicWidth();
    }

    @Override
    public float getCurrentHeight() {
        Rect bounds = getBounds();
        return bounds.height() > 0 ? bounds.height() : getIntrinsicHeight();
    }

    @Override
    public float getMinWidth() {
        return mMinWidth;
    }

    @Override
    public float getMinHeight() {
        return mMinHeight;
    }

    @Override
    public boolean validateSize(RectF cropRect) {
        // Both minimums start at 0, so every rectangle of non-negative size passes until
        // setMinSize is called.
        return cropRect.width() >= mMinWidth && cropRect.height() >= mMinHeight;
    }

    @Override
    public void setMinSize(float minWidth, float minHeight) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
    }
}
