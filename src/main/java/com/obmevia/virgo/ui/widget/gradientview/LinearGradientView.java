/*
 * Linear layout that paints a vertical two-color gradient behind its children, with the start
 * color at the top and the end color at the bottom. The colors come from XML attributes at
 * construction, and onMeasure caches the measured size. onDraw builds a new paint and shader from
 * that size on every draw.
 */
package com.obmevia.virgo.ui.widget.gradientview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;

import com.obmevia.virgo.R;

/**
 * 背景线性渐变的View
 */
public class LinearGradientView extends LinearLayoutCompat {
    private final int startColor;
    private final int endColor;
    private int parentWidth;
    private int parentHeight;
    private Paint paint;

    public LinearGradientView(Context context) {
        this(context, null);
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads only the start and end colors of the RadialGradientView attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadialGradientView, 0, 0);
        startColor = a.getColor(R.styleable.RadialGradientView_rgvStartColor, Color.RED);
        endColor = a.getColor(R.styleable.RadialGradientView_rgvEndColor, Color.BLACK);
        a.recycle();

        // ViewGroups skip onDraw by default; without this call the gradient would never be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is taken from the measured size, not the measure specs.
        parentWidth = getMeasuredWidth();
        parentHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Both endpoints share x = width/2, so the gradient runs straight down from y 0 to the
        // height. CLAMP extends the end colors beyond that span.
        Shader shader = new LinearGradient(parentWidth / 2, 0, parentWidth / 2, parentHeight, new int[]{startColor, endColor},
                null, Shader.TileMode.CLAMP);

        paint.setDither(true);
        paint.setShader(shader);

        canvas.drawRect(0, 0, parentWidth, parentHeight, paint);
    }
}
