/*
 * Builds a horizontal row of numbered step circles joined by short connector lines, and advances
 * through them one step at a time. The step count and starting step come from XML attributes
 * during construction. createSteps then adds one StepView per step and one line between each
 * neighbouring pair, and keeps both in parallel lists whose indexes nextStep depends on. nextStep
 * marks the current circle done, colours the line into the next circle, and reports either the new
 * step or completion to an optional listener.
 */
package com.obmevia.virgo.ui.view.calibration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.DensityUtil;
import com.obmevia.virgo.R;

public class CalibrationStepsView extends LinearLayout {
    private Context mContext;

    /**
     * Total number of steps; stays 0 when the view is created without attributes, so no step views
     * are built.
     */
    private int mSteps;

    /**
     * One-based index of the active step; after the last step is completed it becomes mSteps + 1,
     * which makes later nextStep calls do nothing.
     */
    private int mCurrentStep;

    /**
     * 显示所有步骤的List集合
     */
    private List<StepView> stepViewList = new ArrayList<>();

    /**
     * Connector lines; entry i sits between steps i+1 and i+2, so the line leading into step n is
     * at index n-2.
     */
    private List<View> lineList = new ArrayList<>();

    /**
     * 未进行的Color值
     */
    private int mTodoColor = 0xff484545;

    /**
     * 进行中的Color值
     */
    private int mDoingColor = 0xffa4cd78;

    /**
     * Only nextStep calls this listener, and it may be null.
     */
    public OnStepListener mOnStepListener;

    public OnStepListener getOnStepListener() {
        return mOnStepListener;
    }

    public void setOnStepListener(OnStepListener onStepListener) {
        mOnStepListener = onStepListener;
    }

    public CalibrationStepsView(Context context) {
        this(context, null);
    }

    public CalibrationStepsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalibrationStepsView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        initAttributes(attrs, defStyleAttr);
    }

    /**
     * Both counts default to 1 when an attribute is absent, and they must be read before
     * createSteps runs because it sizes the whole row from them.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray arr = mContext.obtainStyledAttributes(attrs,
                    R.styleable.CalibrationStepsView, defStyleAttr, 0);

            // 索引0为总步骤数，索引1为当前步骤
            mSteps = arr.getInteger(R.styleable.CalibrationStepsView_csvSteps, 1);
            mCurrentStep = arr.getInteger(R.styleable.CalibrationStepsView_csvCurrentStep, 1);
            arr.recycle();
        }

        createSteps();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 增加所有步骤,设置状态并且显示在界面上
     */
    private void createSteps() {
        // Circles are square at 30dp; connectors are 35dp wide and 2dp tall, and both are centred
        // vertically so the lines meet the circles' middles.
        int stepWidth = DensityUtil.dip2px(mContext, 30f);
        int itemW = DensityUtil.dip2px(mContext, 35f);
        int itemH = DensityUtil.dip2px(mContext, 2f);
        for (int i = 0; i < mSteps; i++) {
            StepView stepView = new StepView(mContext);
            int step = i + 1;
            stepView.setStep(step);
            LayoutParams params = new LayoutParams(stepWidth, stepWidth);
            params.gravity = Gravity.CENTER_VERTICAL;
            if (step < mCurrentStep) {
                stepView.setStatus(StepView.Status.DONE);
            } else if (step == mCurrentStep) {
                stepView.setStatus(StepView.Status.DOING);
            } else {
                stepView.setStatus(StepView.Status.TODO);
            }
            stepViewList.add(stepView);
            addView(stepView, params);

            // A line follows every step except the last; it takes the in-progress colour only when
            // the step before it is already done.
            if (step < mSteps) {
                View view = new View(mContext);
                LayoutParams parms = new LayoutParams(itemW, itemH);
                parms.gravity = Gravity.CENTER_VERTICAL;
                if (step < mCurrentStep) {
                    view.setBackgroundColor(mDoingColor);
                } else {
                    view.setBackgroundColor(mTodoColor);
                }
                lineList.add(view);
                addView(view, parms);
            }
        }
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    public int getTotalStep() {
        return mSteps;
    }

    public void nextStep() {
        // Once mCurrentStep has moved past mSteps this check fails, so calls after completion are
        // ignored.
        if (mCurrentStep <= mSteps) {
            //将当前步骤设置为完成状态
            stepViewList.get(mCurrentStep - 1).setStatus(StepView.Status.DONE);

            // On the last step only the counter moves past the end and onFinished fires; no other
            // circle or line changes.
            if (mCurrentStep == mSteps) {
                mCurrentStep++;
                if (mOnStepListener != null) {
                    mOnStepListener.onFinished();
                }

            } else if (mCurrentStep < mSteps) {
                // Moving from step 2 to 3 sets stepViewList index 2 to DOING and colours lineList
                // index 1, the line between steps 2 and 3, before onStepChanged(3) fires.
                mCurrentStep++;
                stepViewList.get(mCurrentStep - 1).setStatus(StepView.Status.DOING);
                lineList.get(mCurrentStep - 2).setBackgroundColor(mDoingColor);
                if (mOnStepListener != null) {
                    mOnStepListener.onStepChanged(mCurrentStep);
                }
            }

        }
    }

    /**
     * 步骤进行监听 ，在下一步之后会得到回调
     */
    public interface OnStepListener {
        void onStepChanged(int step);
        void onFinished();
    }
}
