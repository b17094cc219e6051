/*
 * Crops the ImageView's normal drawing to a circle centred in the view and sized by its shorter
 * side, then strokes a border ring inside that circle when a width is set. The border paint is
 * reused across draws. setUserId installs a click listener that opens ProfileActivity for the
 * stored id.
 */
package com.obmevia.virgo.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obmevia.virgo.ui.activity.setting.ProfileActivity;

/**
 * Round avatar: the image is cropped to the largest circle that fits the view, with an optional
 * border ring. With a user id set, a tap opens that user's profile.
 */
public class CircleImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth;
    private long mUserId;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Border starts white, but mBorderWidth is 0, so no ring is drawn until setBorderWidth gives a
     * positive width.
     */
    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 100x60 view gives centre (50, 30) and radius 30, so the image is cut to the middle
        // 60x60 circle.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Before layout the size is 0, and nothing at all is drawn, not even the image.
        if (radius <= 0) {
            return;
        }
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The clip is saved and restored around super.onDraw so that only the image is clipped;
        // the ring drawn afterwards is not.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so the path is inset by half the width: radius 30
            // and width 4 put the path at 28 and the ring between 26 and 30, just inside the
            // circle.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        invalidate();
    }

    /** The avatar belongs to this user: a tap opens the user's profile (extra "uid"). */
    public void setUserId(long userId) {
        mUserId = userId;
        // Each call replaces the view's click listener; the id is read when tapped, so a later
        // call switches the target user.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("uid", mUserId);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }
}
