/*
 * Linear layout that paints a radial two-color gradient behind its children, configured the same
 * way as RadialGradientRelativeLayout. The constructor reads the colors, the center fractions and
 * the radius as a fraction of the diagonal. onMeasure caches the measured size, and onDraw turns
 * it into a shader on every draw.
 */
package com.obmevia.virgo.ui.widget.gradientview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;

import com.obmevia.virgo.R;

/**
 * 背景放射状渐变的View
 *
 */
public class RadialGradientView extends LinearLayoutCompat {
    private final float gradientRadiusWidthPercent;
    private final float centerX;
    private final float centerY;
    private final int startColor;
    private final int endColor;
    private int parentWidth;
    private int parentHeight;
    private Paint paint;

    public RadialGradientView(Context context) {
        this(context, null);
    }

    public RadialGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadialGradientView, 0, 0);
        startColor = a.getColor(R.styleable.RadialGradientView_rgvStartColor, Color.RED);
        endColor = a.getColor(R.styleable.RadialGradientView_rgvEndColor, Color.BLACK);
        // The center values multiply the size, so 0 and 1 put the center on the edges; the radius
        // fraction multiplies the diagonal.
        gradientRadiusWidthPercent = a.getFloat(R.styleable.RadialGradientView_rgvRadiusWidthPercent, 1.f);
        centerX = a.getFloat(R.styleable.RadialGradientView_rgvCenterX, 0.5f);
        centerY = a.getFloat(R.styleable.RadialGradientView_rgvCenterY, 0.5f);
        a.recycle();

        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        parentWidth = getMeasuredWidth();
        parentHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Example: width 600 and height 800 give a diagonal of 1000; a radius fraction of 0.5 then
        // gives a radius of 500 around (300, 400).
        float diameter = (float) Math.sqrt(parentHeight * parentHeight + parentWidth * parentWidth);

        Shader shader = new RadialGradient(parentWidth * centerX, parentHeight * centerY, diameter * gradientRadiusWidthPercent, new int[]{startColor, endColor},
                null, Shader.TileMode.CLAMP);

        paint.setDither(true);
        paint.setShader(shader);
        // The rectangle covers the whole measured area, the same size the shader was computed
        // from.
        canvas.drawRect(0, 0, parentWidth, parentHeight, paint);
    }
}
