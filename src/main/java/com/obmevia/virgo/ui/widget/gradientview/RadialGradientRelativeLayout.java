/*
 * Relative layout that paints a radial two-color gradient behind its children. The constructor
 * reads, once from XML, the colors, the center as fractions of the size, and the radius as a
 * fraction of the view's diagonal. onMeasure caches the measured size, and onDraw builds a new
 * paint and shader from it on every draw.
 */
package com.obmevia.virgo.ui.widget.gradientview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;

/**
 * View background radial gradient
 */
public class RadialGradientRelativeLayout extends RelativeLayout {
    private final int startColor;
    private final int endColor;
    private final float centerX;
    private final float centerY;
    private final float gradientRadiusWidthPercent;
    private int parentWidth;
    private int parentHeight;
    private Paint paint;

    public RadialGradientRelativeLayout(Context context) {
        this(context, null);
    }

    public RadialGradientRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadialGradientRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadialGradientView, 0, 0);
        startColor = a.getColor(R.styleable.RadialGradientView_rgvStartColor, Color.RED);
        endColor = a.getColor(R.styleable.RadialGradientView_rgvEndColor, Color.BLACK);
        // The defaults put the center in the middle and make the radius one full diagonal. The
        // corners are then half a diagonal away, so they sit only halfway through the gradient.
        gradientRadiusWidthPercent = a.getFloat(R.styleable.RadialGradientView_rgvRadiusWidthPercent, 1.f);
        centerX = a.getFloat(R.styleable.RadialGradientView_rgvCenterX, 0.5f);
        centerY = a.getFloat(R.styleable.RadialGradientView_rgvCenterY, 0.5f);
        a.recycle();

        // Needed because ViewGroups skip onDraw by default.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        parentWidth = getMeasuredWidth();
        // Sizes come from the measured size and can be 0 before layout or when the view
        // measures empty.
        parentHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //Diagonal of the view: diameterSquare = width * width + height * height
        float diameter = (float) Math.sqrt(parentHeight * parentHeight + parentWidth * parentWidth);
        // Example: width 300 and height 400 give a diagonal of 500; with the defaults the center
        // is (150, 200) and the radius is 500.
        Shader shader = new RadialGradient(parentWidth * centerX, parentHeight * centerY, diameter * gradientRadiusWidthPercent, new int[]{startColor, endColor},
                null, Shader.TileMode.CLAMP);

        paint.setDither(true);
        paint.setShader(shader);

        // Painted in onDraw, so children, which are drawn afterwards, appear on top of the
        // gradient.
        canvas.drawRect(0, 0, parentWidth, parentHeight, paint);
    }
}
