/*
 * Draws a diagonal band across one corner with optional text along it, set up from AngleView
 * styleable attributes for text, band color, text color and corner position. onDraw rotates the
 * canvas so that one path, built near the origin, lands in the chosen corner: position 0 is
 * top-left, 1 is top-right, 2 is bottom-left and 3 is bottom-right. setText changes the label and
 * redraws.
 */
package com.obmevia.virgo.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obmevia.virgo.R;

public class JoinedView extends View {
    private Paint mPathPaint;
    private Paint mTextPaint;
    private int mAngleColor;
    private int mTextColor;
    private String mText;
    private int mPostion;

    public JoinedView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public JoinedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public JoinedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Load attributes
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(
                    attrs, R.styleable.AngleView, defStyleAttr, 0);
            mText = array.getString(R.styleable.AngleView_avText);
            mAngleColor = array.getColor(R.styleable.AngleView_avAngleColor, Color.GREEN);
            mTextColor = array.getColor(R.styleable.AngleView_avTextColor, Color.WHITE);
            mPostion = array.getInt(R.styleable.AngleView_avPosition, 0);
            array.recycle();
        }

        mPathPaint = new Paint();
        mPathPaint.setColor(mAngleColor);
        mPathPaint.setAntiAlias(true);
        mPathPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(mTextColor);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h);
        canvas.save();
        // Each transform maps the origin corner onto the target corner. For example, position 1
        // translates by (w, 0) and rotates 90°, so a point (a, b) lands at (w − b, a).
        if (mPostion == 1) {
            canvas.translate(w, 0);
            canvas.rotate(90);
        } else if (mPostion == 2) {
            canvas.translate(0, h);
            canvas.rotate(-90);
        } else if (mPostion == 3) {    //右下角
            canvas.translate(w, h);
            canvas.rotate(180);
        }

        // The band lies between the lines x + y = side/2 and x + y = side. For side 100, its
        // vertices are (0,50), (0,100), (100,0) and (50,0).
        Path rect = new Path();
        rect.moveTo(0, side / 2);
        rect.lineTo(0, side);
        rect.lineTo(side, 0);
        rect.lineTo(side / 2, 0);
        rect.close();
        canvas.drawPath(rect, mPathPaint);

        if (mText != null && !mText.isEmpty()) {
            // The text size is a quarter of the side, for example 25px when the side is 100.
            mTextPaint.setTextSize(side / 4);

            float tx = side * 0.777f;
            float delta = tx * 8 / 10;
            // sx centers the text horizontally on the rotated origin. sy = 0.8 · 0.777 · side,
            // which is about 62 when the side is 100.
            float sx = -mTextPaint.measureText(mText) / 2;
            float sy = delta;
            if (mPostion < 2) {
                canvas.rotate(-45);
            } else {
                // Lower corners first shift by side/2 + 3·delta/8 on both axes and then rotate
                // 135°. For side 100, the shift is 50 + 23.3 = 73.3.
                canvas.translate(side / 2 + 3.0f * delta / 8.0f, side / 2 + 3.0f * delta / 8.0f);
                canvas.rotate(135);
            }
            canvas.drawText(mText, sx, sy, mTextPaint);
        }
        canvas.restore();
    }

    public void setText(String text) {
        // A null text becomes empty, and onDraw skips drawing empty text.
        mText = text == null ? "" : text;
        invalidate();
    }
}
