/*
 * Base for the counter drawables: draw() picks the largest square centred in the bounds and passes
 * its centre and side to the subclass's drawIn. Subclasses create every paint through fillPaint or
 * strokePaint, which register it. As a result, setColorFilter reaches all paints, and setAlpha
 * reaches those created with followsAlpha. mArcRect is shared, and ringRadius or setArcRect must
 * position it before each drawArc call. Builders hold the common options and chain through a self
 * type to the concrete build().
 */
package com.obmevia.virgosdk.widget.motionview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the counter drawables share: they draw into the largest square centred in the bounds, with
 * strokes of the builder's ring width, and their paints follow the colour filter (and, for the
 * paints that ask for it, the drawable's alpha).
 */
public abstract class RingProgressDrawable extends Drawable {

    /**
     * Reused for every arc, so drawing allocates no rectangles.
     */
    protected final RectF mArcRect = new RectF();
    protected final int mRingWidth;
    private final List<Paint> mPaints = new ArrayList<>();
    private final List<Paint> mAlphaPaints = new ArrayList<>();
    /**
     * Kept separately because only some paints take the alpha. getAlpha reports the last value
     * set, starting at 255.
     */
    private int mAlpha = 255;

    protected RingProgressDrawable(RingBuilder<?> builder) {
        mRingWidth = builder.ringWidth;
    }

    /** A stroke of the ring width; followsAlpha says whether setAlpha changes it. */
    protected Paint strokePaint(int color, Paint.Cap cap, boolean followsAlpha) {
        // Goes through fillPaint so the stroke paint is registered exactly once in the same lists.
        Paint paint = fillPaint(color, followsAlpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mRingWidth);
        paint.setStrokeCap(cap);
        return paint;
    }

    /** A fill; followsAlpha says whether setAlpha changes it. */
    protected Paint fillPaint(int color, boolean followsAlpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        mPaints.add(paint);
        if (followsAlpha) {
            // Paint.setAlpha replaces the alpha of the colour set here, so a translucent builder
            // colour loses its own alpha once setAlpha is called.
            mAlphaPaints.add(paint);
        }
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example: bounds of 200 by 100 give a 100-pixel square centred in them. Empty bounds skip
        // drawing.
        float size = Math.min(bounds.width(), bounds.height());
        if (size > 0) {
            drawIn(canvas, bounds.exactCenterX(), bounds.exactCenterY(), size);
        }
    }

    /** Draws into the square of the given side (above 0) centred on (cx, cy). */
    protected abstract void drawIn(Canvas canvas, float cx, float cy, float size);

    /** Puts mArcRect on the centre line of a ring that fits the square and returns its radius. */
    protected float ringRadius(float cx, float cy, float size) {
        // The stroke is centred on the path, so half the ring width lies outside the radius. With
        // size 100 and width 10, the radius is 45 and the stroke's outer edge reaches 50, the
        // square's half side.
        float radius = (size - mRingWidth) / 2f;
        setArcRect(cx, cy, radius);
        return radius;
    }

    protected void setArcRect(float cx, float cy, float radius) {
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        for (Paint paint : mAlphaPaints) {
            paint.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Paint paint : mPaints) {
            paint.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Options every counter drawable takes. B is the concrete builder, so a chain of calls keeps
     * its type and ends in its build().
     */
    public abstract static class RingBuilder<B extends RingBuilder<B>> {
        int ringWidth;
        int circleBgColor;
        int outlineColor;

        public B withRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return self();
        }

        public B withCircleBgColor(int circleBgColor) {
            this.circleBgColor = circleBgColor;
            return self();
        }

        public B withOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return self();
        }

        /** The background colour, or the outline colour where none is set. */
        int bgOrOutlineColor() {
            // Colour 0 counts as unset here, so a fully transparent colour can't be chosen on
            // purpose.
            return circleBgColor != 0 ? circleBgColor : outlineColor;
        }

        /** The outline colour, or the background colour where none is set. */
        int outlineOrBgColor() {
            return outlineColor != 0 ? outlineColor : circleBgColor;
        }

        @SuppressWarnings("unchecked")
        B self() {
            // The cast holds only if each concrete builder names itself as B.
            return (B) this;
        }
    }
}
