/*
 * Draws a horizontal bar that fills a fraction of the view's width in a solid color, growing from
 * the left edge or from the right edge depending on the orientation attribute. A score string is
 * written in white inside the bar, near its leading edge. The fill fraction and the score are
 * exposed as the percent and score properties, so playAnimation can drive them with
 * ObjectAnimator. It runs the bar from empty to full and, when asked, counts the score up from
 * zero over the same time.
 */
package com.obmevia.virgo.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obmevia.virgo.R;


public class ScoreBarWidget extends View {
    /**
     * Fill color of the bar. It is read from the sbColor attribute, defaults to gray, and is
     * copied into the bar paint.
     */
    private int mColor = Color.GRAY;

    private int mLineWith = 2;
    private Paint mLinePaint;
    private Paint mTextPaint;
    /**
     * Fraction of the width the bar covers. setPercent caps it at 1 but sets no lower bound.
     */
    private float mPercent = 0;
    /**
     * 0 anchors the bar at the left edge. Any other value anchors it at the right edge, which also
     * moves the text to the bar's right end.
     */
    private int mOrientation = 0;

    /**
     * Duration in milliseconds shared by the bar and score animators.
     */
    private int mAnimationTime = 1000;
    /**
     * Text drawn on the bar. Nothing is drawn while it is null, and getScore reads it back as an
     * integer.
     */
    private String mScore;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
    }

    public ScoreBarWidget(Context context) {
        this(context, null);
    }

    public ScoreBarWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewAttributes(context, attrs, defStyle);
    }

    private void initViewAttributes(Context context, AttributeSet attrs,
                                    int defStyle) {
        // Without attributes, as when the view is built from code, the gray default and left
        // orientation stay in place.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.ScoreBarStyle,
                    defStyle, 0);

            mColor = a.getColor(R.styleable.ScoreBarStyle_sbColor, Color.GRAY);
            mOrientation = a.getInt(R.styleable.ScoreBarStyle_sbOrientation, 0);
            a.recycle();
        }

        mLinePaint = new Paint();
        mLinePaint.setColor(mColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(mLineWith);


        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(mLineWith);

        // The typeface is looked up by the family name held in a string resource.
        Typeface font = Typeface.create(context.getString(R.string.number_font_family), Typeface.NORMAL);
        mTextPaint.setTypeface(font);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        RectF rect = new RectF();

        rect.top = 0;
        rect.bottom = height;

        if (mOrientation == 0) {
            rect.left = 0;
            // For example, width 200 and percent 0.25 give a bar from 0 to 50, while the
            // right-anchored branch gives 150 to 200.
            rect.right = width * mPercent;
        } else {
            rect.left = width - width * mPercent;
            rect.right = width;
        }

        canvas.drawRect(rect, mLinePaint);

        if (mScore != null) {
            // Text size follows the view height at 40 percent of it, so the number fits inside the
            // bar whatever height the view is given.
            float textSize = height * 0.4F;
            mTextPaint.setTextSize(textSize);

            Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
            // This is twice the baseline that centers the text vertically, so halving it gives
            // (height - top - bottom) / 2. With height 100 and metrics top -40 and bottom 10, the
            // baseline lands at 65.
            float descent = rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top;

            // Text starts one third of the text size in from the bar's left edge. For
            // right-anchored bars it is shifted instead, so it ends that same inset before the
            // bar's right edge.
            float x = (float) (rect.left + textSize / 3);

            if (mOrientation != 0) {
                float textLength = mTextPaint.measureText(mScore);
                x = (float) (rect.right - textSize / 3 - textLength);
            }

            canvas.drawText(mScore, x, descent / 2, mTextPaint);
        }
    }

    /**
     * Called through reflection by the percent animator as well as by callers. Values above 1 are
     * clipped to 1 before the redraw.
     */
    public void setPercent(float percent) {
        mPercent = percent > 1 ? 1 : percent;
        invalidate();
    }

    public float getPercent() {
        return mPercent;
    }

    public void setColor(int color) {
        this.mColor = color;
        mLinePaint.setColor(color);
        invalidate();
    }

    private Animator createPercentAnimator() {
        ObjectAnimator animator = null;
        // ObjectAnimator applies the 0 to 1 values through setPercent, so the bar grows linearly
        // over mAnimationTime.
        animator = ObjectAnimator.ofFloat(this, "percent", 0f, 1f);
        animator.setDuration(mAnimationTime);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * Stores the number as text. The score animator calls this for every intermediate value, and
     * each call triggers a redraw.
     */
    public void setScore(int score) {
        mScore = "" + score;
        invalidate();
    }

    public int getScore() {
        return Integer.parseInt(mScore);
    }

    private Animator createScoreAnimator(int target) {
        ObjectAnimator animator = null;
        // Counts the score property from 0 up to the target, so the displayed number climbs
        // alongside the bar.
        animator = ObjectAnimator.ofInt(this, "score", 0, target);
        animator.setDuration(mAnimationTime);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * The listener is attached to the set, so its callbacks follow the combined animation rather
     * than either animator alone. A negative score animates only the bar and leaves the text as it
     * was. Zero or more plays both animators together.
     */
    public void playAnimation(AnimatorListenerAdapter listen,
                              int score) {
        AnimatorSet set = new AnimatorSet();
        set.addListener(listen);

        Animator animationline = createPercentAnimator();

        if (score >= 0) {
            Animator animationScore = createScoreAnimator(score);
            set.play(animationline).with(animationScore);
        } else {
            set.play(animationline);
        }

        set.start();
    }

    /**
     * Sets any text to show on the bar without calling invalidate, so it appears on the next
     * redraw, such as one caused by setPercent.
     */
    public void setText(String text) {
        mScore = text;
    }
}
