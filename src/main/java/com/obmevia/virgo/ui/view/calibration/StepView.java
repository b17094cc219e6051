package com.obmevia.virgo.ui.view.calibration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obmevia.virgo.R;

import app.ui.adapter.DensityUtil;

public class StepView extends View {
    private Context mContext;

    private Paint mPaint;

    /**
     * 三种状态 未开始、进行中、完成了
     */
    private Status mStatus = Status.TODO;

    /**
     * One-based number drawn inside the circle; the parent sets it before the view is shown.
     */
    private int mStep = 1;

    private int mTodoColor = 0xff484545;

    private int mDoingColor = 0xffa4cd78;

    /**
     * The constructor overwrites this with 12sp in pixels and strokeWidth with 2dp, so these
     * initial values are never used for drawing.
     */
    private int textSize = 20;

    private int strokeWidth = 3;

    public enum Status {
        /**
         * 未开始的步骤
         */
        TODO,
        /**
         * 正在进行的步骤
         */
        DOING,
        /**
         * 已结束的步骤
         */
        DONE
    }

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 字体的大小
        textSize = DensityUtil.sp2px(mContext, 12f);
        // 圆圈的宽
        strokeWidth = DensityUtil.dip2px(mContext, 2f);
    }

    public int getStep() {
        return mStep;
    }

    public void setStep(int step) {
        mStep = step;
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * invalidate schedules onDraw so the new status appears; setStep does not, so a new number
     * shows only on the next redraw.
     */
    public void setStatus(Status status) {
        mStatus = status;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 三中状态对应的界面情况
        switch (mStatus) {
            case TODO:
                drawTodo(canvas);
                break;
            case DOING:
                drawDoing(canvas);
                break;
            case DONE:
                drawDone(canvas);
                break;
            default:
                drawTodo(canvas);
                break;
        }
    }

    /**
     * 画出todo界面，即:外面是一个未进行颜色的圆圈并且内部还有白色步骤数字
     *
     * @param canvas
     */
    private void drawTodo(Canvas canvas) {
        mPaint.setColor(mTodoColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        // The circle fits whatever size the parent gave, and subtracting half the stroke keeps the
        // stroke inside the bounds: width 90 and stroke 6 give radius 42, with the outer edge at
        // 45.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 圆圈
        canvas.drawCircle(width / 2f, height / 2f, width / 2f - strokeWidth / 2f, mPaint);
        // 圆圈里的数字
       drawStepNumber(canvas, width, height);
    }

    /**
     * 画出doing界面，即:外面是一个进行中颜色的圆圈并且内部还有白色步骤数字
     *
     * @param canvas
     */
    private void drawDoing(Canvas canvas) {
        mPaint.setColor(mDoingColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        //空心圆，画圆圈
        canvas.drawCircle(width / 2f, height / 2f, width / 2f - strokeWidth / 2f, mPaint);
        //圆圈里的数字
        drawStepNumber(canvas, width, height);
    }

    /**
     * 画出done界面，即:图片用对勾图片代替
     *
     * @param canvas
     */
    private void drawDone(Canvas canvas) {
        // The image is decoded and stretched to the full measured width and height on each draw,
        // so a non-square size distorts it.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_complete);
        Bitmap fgBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        canvas.drawBitmap(fgBitmap, null, new Rect(0, 0, width, height), null);
    }

    /**
     * 圆圈里的数字
     *
     * @param canvas
     * @param width
     * @param height
     */
    private void drawStepNumber(Canvas canvas, int width, int height) {
        // 设置字体的属性
        mPaint.setColor(0xffffffff);
        // The Paint still holds the circle's STROKE style and width, so style and stroke are reset
        // here before the text is drawn.
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2f);
        Rect rect = new Rect(0, 0, width, height);
        // 字体所在的高度
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Centres the text's full height: fmi.top is negative and fmi.bottom positive, so height
        // 90, top -30 and bottom 8 give baseline (90 + 0 - 8 + 30) / 2 = 56, and the glyphs span
        // 26 to 64 around the middle at 45.
        int baseline = (rect.bottom + rect.top - fmi.bottom - fmi.top) / 2;
        // CENTER alignment makes the x passed to drawText the middle of the text, so centerX
        // centres the number horizontally.
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mStep + "", rect.centerX(), baseline, mPaint);
    }
}
