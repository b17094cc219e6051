/*
 * Keeps three rects in step: mCropRect in image coordinates, mDrawRect as its mapping through
 * mMatrix into view coordinates, and mImageRect as the limit for drags. Every change to the matrix
 * or to the crop rect ends in the private invalidate(), which recomputes mDrawRect. draw and
 * hitTest read only mDrawRect, so they reflect the state after the last such call. setup supplies
 * the matrix, the rects, the frame stroke and the button radius; before it runs, all rects are
 * empty and the button radius is 0.
 */
package com.obmevia.virgo.ui.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.obmevia.virgo.ui.widget.sticker.drawable.StickerDrawable;

import app.ui.adapter.StickerItem;

/**
 * One sticker placed on the overlay. Its rect (getCropRectF) is kept in image coordinates and
 * drawn through the image view's matrix (getMatrix), so it stays on the same part of the picture
 * when that is zoomed. A selected sticker shows a frame and, when removable, a delete button at its
 * top-left corner; it can be dragged.
 */
public class MyHighlightView {

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }

    /** Result of a hit test on the screen. */
    static final int HIT_NONE = 0;
    static final int HIT_DELETE = 1;
    static final int HIT_MOVE = 2;

    private final ImageViewTouch mView;
    private final StickerDrawable mContent;
    private final StickerItem mStickerItem;
    /**
     * Image-to-view mapping, copied in with set() so later changes to the caller's matrix do not
     * carry over.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mCropRect = new RectF();
    private final RectF mImageRect = new RectF();
    /**
     * Screen rect of the sticker, derived only from mCropRect through mMatrix.
     */
    private final RectF mDrawRect = new RectF();
    private final Rect mBounds = new Rect();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Distance in view pixels between the sticker and its frame; it also widens the hit area.
     */
    private int mPadding;
    private boolean mRemovable = true;
    private boolean mSelected;
    private float mDeleteRadius;
    private OnDeleteClickListener mOnDeleteClickListener;

    /** styleRes is the theme of the host screen; the frame and button use fixed colours. */
    public MyHighlightView(ImageViewTouch view, int styleRes, StickerDrawable drawable, StickerItem item) {
        mView = view;
        mContent = drawable;
        mStickerItem = item;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mDeletePaint.setColor(Color.WHITE);
        // Only the cross lines use this stroke width; the button disc is drawn filled with the
        // default style.
        mDeletePaint.setStrokeWidth(3);
    }

    /**
     * Places the sticker: matrix maps image to view coordinates, imageRect is the image area and
     * cropRect the sticker's rect in image coordinates.
     */
    public void setup(Context context, Matrix matrix, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        // The stroke and the button radius scale with density; at density 3 the frame line is 3 px
        // and the button radius is 36 px.
        float density = context.getResources().getDisplayMetrics().density;
        mFramePaint.setStrokeWidth(density);
        mDeleteRadius = 12 * density;
        mMatrix.set(matrix);
        mImageRect.set(imageRect);
        mCropRect.set(cropRect);
        invalidate();
    }

    public Drawable getContent() {
        return mContent;
    }

    public RectF getCropRectF() {
        return mCropRect;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public StickerItem getStickerItem() {
        return mStickerItem;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    public void setPadding(int padding) {
        mPadding = padding;
        invalidate();
    }

    public void setRemovable(boolean removable) {
        mRemovable = removable;
    }

    void setSelected(boolean selected) {
        mSelected = selected;
    }

    void setMatrix(Matrix matrix) {
        mMatrix.set(matrix);
        invalidate();
    }

    private void invalidate() {
        // The only place mDrawRect is set, so any path that changes mMatrix or mCropRect must end
        // here.
        mMatrix.mapRect(mDrawRect, mCropRect);
    }

    void draw(Canvas canvas) {
        // Rounded because Drawable bounds are an integer Rect.
        mDrawRect.round(mBounds);
        mContent.setBounds(mBounds);
        mContent.draw(canvas);
        if (mSelected) {
            RectF frame = new RectF(mDrawRect);
            // A negative inset grows the frame outward by the padding.
            frame.inset(-mPadding, -mPadding);
            canvas.drawRect(frame, mFramePaint);
            if (mRemovable) {
                // The delete button is centred on the frame's top-left corner, so half of it lies
                // outside the frame.
                float cx = frame.left;
                float cy = frame.top;
                canvas.drawCircle(cx, cy, mDeleteRadius, mDeletePaint);
                // A copy keeps the white disc paint unchanged for the next frame.
                Paint cross = new Paint(mDeletePaint);
                cross.setColor(Color.BLACK);
                float d = mDeleteRadius / 2;
                canvas.drawLine(cx - d, cy - d, cx + d, cy + d, cross);
                canvas.drawLine(cx - d, cy + d, cx + d, cy - d, cross);
            }
        }
    }

    int hitTest(float x, float y) {
        RectF frame = new RectF(mDrawRect);
        frame.inset(-mPadding, -mPadding);
        // The button is tested first, so a tap on it that also falls inside the frame deletes
        // rather than moves; it only counts while it is drawn.
        if (mSelected && mRemovable) {
            float dx = x - frame.left;
            float dy = y - frame.top;
            if (dx * dx + dy * dy <= mDeleteRadius * mDeleteRadius) {
                return HIT_DELETE;
            }
        }
        // Anywhere inside the padded frame counts as a drag, whether or not the sticker is
        // selected.
        return frame.contains(x, y) ? HIT_MOVE : HIT_NONE;
    }

    /** Moves the sticker by a distance in view coordinates, keeping it inside the image area. */
    void moveBy(float dx, float dy) {
        float[] scale = new float[9];
        mMatrix.getValues(scale);
        // The view delta is divided by the scale to get image units; at 2x zoom a 40 px drag moves
        // the sticker 20 image px, and a zero scale falls back to 1 to avoid dividing by zero.
        float sx = scale[Matrix.MSCALE_X] == 0 ? 1 : scale[Matrix.MSCALE_X];
        float sy = scale[Matrix.MSCALE_Y] == 0 ? 1 : scale[Matrix.MSCALE_Y];
        mCropRect.offset(dx / sx, dy / sy);
        if (!mImageRect.isEmpty()) {
            float ox = 0;
            float oy = 0;
            // Each axis is pushed back inside separately; with an image of 0..100 and a crop moved
            // to -10..30, the offset is +10, giving 0..40. A sticker wider than the image keeps
            // its left edge and overhangs on the right.
            if (mCropRect.left < mImageRect.left) ox = mImageRect.left - mCropRect.left;
            else if (mCropRect.right > mImageRect.right) ox = mImageRect.right - mCropRect.right;
            if (mCropRect.top < mImageRect.top) oy = mImageRect.top - mCropRect.top;
            else if (mCropRect.bottom > mImageRect.bottom) oy = mImageRect.bottom - mCropRect.bottom;
            mCropRect.offset(ox, oy);
        }
        // Recomputing mDrawRect here makes the move show on the next draw.
        invalidate();
    }

    void onDeleteClicked() {
        if (mOnDeleteClickListener != null) {
            // The sticker does nothing else on delete; any removal is left to the listener.
            mOnDeleteClickListener.onDeleteClick();
        }
    }
}
