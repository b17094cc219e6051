/*
 * Draws a flat horizontal calorie bar that fills from the left as calories build up and empties
 * again at each whole unit. The filled part therefore shows progress within the current unit only.
 * Callers push totals through setTotalCalorie, which compares the old and new whole-unit counts
 * and calls an optional OnBarFullListener when a new unit is reached. It then invalidates, so draw
 * repaints from the stored total.
 */
package com.obmevia.virgo.ui.view.video.base.audience;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CalorieProgressbarDrawable extends Drawable{
    public static final String TOTAL_CALORIE = "totalCalorie";
    protected static final int DEFAULT_ONE_UNIT_CALORIE = 1000;
    /**
     * Alpha 127 of 255, so the unreached track is about half transparent over whatever lies
     * beneath it.
     */
    protected static final int DEFAULT_UNREACHED_COLOR = Color.argb(127, 204,204,204);


    protected Paint mPaint;
    /**
     * Divisor in both draw and setTotalCalorie, so it must be nonzero or both throw
     * ArithmeticException.
     */
    protected int mOneUnitCalorie;
    protected int mReachedBarColor;
    protected int mUnReachedBarColor;
    protected int totalCalorie;

    private OnBarFullListener mOnBarFullListener;

    public OnBarFullListener getOnBarFullListener() {
        return mOnBarFullListener;
    }

    public void setOnBarFullListener(OnBarFullListener mOnBarFullListener) {
        this.mOnBarFullListener = mOnBarFullListener;
    }


    /**
     * Package-private, so code outside this package can only get instances through
     * CalorieProgressbarDrawableBuilder.
     */
    CalorieProgressbarDrawable(int oneUnitCalorie, int reachedBarColor, int mUnReachedBarColor) {
        this.mOneUnitCalorie = oneUnitCalorie;
        this.mReachedBarColor = reachedBarColor;
        this.mUnReachedBarColor = mUnReachedBarColor;

        this.mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The whole bounds get the unreached color first, and the reached part is then painted
        // over its left side with the same Paint.
        mPaint.setColor(mUnReachedBarColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bounds, mPaint);

        mPaint.setColor(mReachedBarColor);
        mPaint.setStyle(Paint.Style.FILL);
        // Only the remainder within the current unit fills the bar, and multiplying before
        // dividing keeps integer precision. Example: width 200, unit 1000 and total 2350 give 200
        // * 350 / 1000 = 70 px; an exact multiple such as 3000 draws an empty bar.
        int w = (bounds.right - bounds.left) * (totalCalorie % mOneUnitCalorie) / mOneUnitCalorie;
        canvas.drawRect(bounds.left, bounds.top, bounds.left + w, bounds.bottom, mPaint);

    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public int getTotalCalorie() {
        return totalCalorie;
    }

    public void setTotalCalorie(int totalCalorie) {
        // Fires when the whole-unit count rises, and only once per call however many units are
        // crossed. From 950 to 1020 the count goes 0 to 1 and fires; from 950 to 3100 it also
        // fires just once; a lower total never fires.
        if (totalCalorie / mOneUnitCalorie > this.totalCalorie / mOneUnitCalorie) {
            if (mOnBarFullListener != null) {
                mOnBarFullListener.onBarFull();
            }
        }
        this.totalCalorie = totalCalorie;
        invalidateSelf();
    }

    public int getReachedBarColor() {
        return mReachedBarColor;
    }

    public void setReachedBarColor(int reachedBarColor) {
        // Unlike setTotalCalorie this does not invalidate, so the new color shows only on the next
        // redraw; the same holds for setUnReachedBarColor.
        this.mReachedBarColor = reachedBarColor;
    }

    public int getUnReachedBarColor() {
        return mUnReachedBarColor;
    }

    public void setUnReachedBarColor(int unReachedBarColor) {
        this.mUnReachedBarColor = unReachedBarColor;
    }

    /**
     * oneUnitCalorie stays 1000 and reachedBarColor stays 0 unless setReachedBarColor is called.
     */
    public static class CalorieProgressbarDrawableBuilder {
        int oneUnitCalorie = DEFAULT_ONE_UNIT_CALORIE;
        int reachedBarColor;
        int unReachedBarColor = DEFAULT_UNREACHED_COLOR;

        public CalorieProgressbarDrawableBuilder setReachedBarColor(int color) {
            this.reachedBarColor = color;
            return this;
        }

        /**
         * A reachedBarColor of 0 is fully transparent, so without setReachedBarColor the filled
         * part cannot be seen.
         */
        public CalorieProgressbarDrawable build(){
            return new CalorieProgressbarDrawable(this.oneUnitCalorie, this.reachedBarColor, this.unReachedBarColor);
        }
    }

    /**
     * Called from setTotalCalorie before the new total is stored, so getTotalCalorie inside
     * onBarFull still returns the old value.
     */
    public interface OnBarFullListener {
        void onBarFull();
    }
}
