/*
 * Draws a horizontal training progress bar for a PlanStepWrapper: a background rectangle, a filled
 * part up to the current training count, and tick marks between counts. setPlanWrapper stores the
 * plan and invalidates, and onDraw reads the counts from the wrapper on every redraw. Ticks come
 * in three sizes, for loop, step and group boundaries, and those sizes are held in fields that
 * onDraw may rewrite. Colors are read from styled attributes once and fixed into three Paint
 * objects, and the animation methods only change the mAnimating flag.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.PlanStep;
import com.obmevia.virgo.net.training.PlanStepWrapper;

import java.util.List;


public class TrainingProgressBar extends View {

	private boolean mAnimating = false;

	private int mProgressBgColor = 0xff888888;

	private int mProgressFrontColor = 0xff444444;

	private int mScaleColor = Color.WHITE;

	private PlanStepWrapper mPlanWrapper;

	private Paint mActionPaint;
	private Paint mBgPaint;
	private Paint mProgressPaint;

	private Context mContext;

	/**
	 * Tick widths are in pixels. The heights below are fractions of the view height: a tick runs
	 * from (1 - height) times the view height down to the bottom.
	 */
	private int mLoopWidth = 3;
	private int mStepWidth = 2;
	private int mGroupWidth = 1;

	private float mLoopHeight = 1.0f;
	private float mStepHeight = 0.5f;
	private float mGroupHeight = 0.2f;

	public TrainingProgressBar(Context context) {
		this(context, null);
	}

	public TrainingProgressBar(Context context, AttributeSet attrs) {
		// Defaults the style attribute to progressButtonStyle, which initAttributes passes as both
		// the default style attribute and the default style resource.
		this(context, attrs, R.attr.progressButtonStyle);
	}

	public TrainingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}
	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrainingProgressBarStyle, defStyle, defStyle);
		getResources();
		mProgressBgColor = a.getColor(R.styleable.TrainingProgressBarStyle_tpbProgressBgColor, mProgressBgColor);
		mProgressFrontColor = a.getColor(R.styleable.TrainingProgressBarStyle_tpbProgressFrontColor, mProgressFrontColor);
		mScaleColor = a.getColor(R.styleable.TrainingProgressBarStyle_tpbScaleColor, mProgressFrontColor);
		setClickable(false);
		setFocusable(false);
		a.recycle();

		mActionPaint = new Paint();
		mActionPaint.setColor(mScaleColor);
		mActionPaint.setAntiAlias(true);
		mActionPaint.setStyle(Paint.Style.FILL);
		mActionPaint.setStrokeWidth(1);

		mBgPaint = new Paint();
		mBgPaint.setColor(mProgressBgColor);
		mBgPaint.setAntiAlias(true);
		mBgPaint.setStyle(Paint.Style.FILL);
		mBgPaint.setStrokeWidth(1);

		mProgressPaint = new Paint();
		mProgressPaint.setColor(mProgressFrontColor);
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setStyle(Paint.Style.FILL);
		mProgressPaint.setStrokeWidth(1);
	}

	public boolean isAnimating() {
		return mAnimating;
	}

	public void setAnimating(boolean mAnimating) {
		this.mAnimating = mAnimating;
	}

	public int getProgressBgColor() {
		return mProgressBgColor;
	}

	public void setProgressBgColor(int mProgressBgColor) {
		this.mProgressBgColor = mProgressBgColor;
	}

	public int getProgressFrontColor() {
		return mProgressFrontColor;
	}

	public void setProgressFrontColor(int mProgressFrontColor) {
		this.mProgressFrontColor = mProgressFrontColor;
	}

	public void start() {
		if (!mAnimating) {
			mAnimating = true;
		}
	}

	public void stop() {
		mAnimating = false;
	}

	public void pause() {
		mAnimating = false;
	}

	public void play() {
		mAnimating = true;
	}

	public void reset() {
		mAnimating = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPlanWrapper != null) {
			int canvasWidth = this.getMeasuredWidth();
			int canvasHeight = this.getMeasuredHeight();

			int totalCount = mPlanWrapper.getTotalTrainCount();
			// An empty plan draws nothing, which also keeps the width division below from dividing
			// by zero.
			if (totalCount == 0) {
				return;
			}
			//draw bg
			canvas.drawRect(new RectF(0, 0, canvasWidth, canvasHeight), mBgPaint);
			//draw progress
			float stepCountWidth = 1.0f * canvasWidth / totalCount;
			// The current count is taken as one past the completed ones. With width 300 and 10
			// total, each count is 30px, so a current count of 4 fills 3 * 30 = 90px. Counts of 1
			// or less fill nothing, and otherwise a finished plan fills the whole width.
			int curCount = mPlanWrapper.getCurTrainCount() - 1;
			float progressRight;
			if (curCount <= 0) {
				progressRight = 0;
			} else if (mPlanWrapper.isOver()) {
				progressRight = canvasWidth;
			} else {
				progressRight = curCount * stepCountWidth;
			}
			canvas.drawRect(new RectF(0, 0, progressRight, canvasHeight), mProgressPaint);
			//draw step
			int stepCountEachloop = mPlanWrapper.getTotalTarinCountEachLooop();
			int loop = mPlanWrapper.getTotalLoop();
			// For a single-loop plan, group ticks take the step sizes and step ticks take the loop
			// sizes. The fields stay changed, and the width check stops the swap from repeating,
			// since mStepWidth then equals mLoopWidth.
			if (loop == 1 && mStepWidth != mLoopWidth) {
				mGroupWidth = mStepWidth;
				mGroupHeight = mStepHeight;
				mStepWidth = mLoopWidth;
				mStepHeight = mLoopHeight;
			}
			// Ticks sit between counts, so no tick is drawn at either edge of the bar.
			for (int i = 1; i < totalCount; i++) {
				RectF rectF = null;
				float left = stepCountWidth * i;
				float top = 0;
				float right = 0;
				float bottom = canvasHeight;
				// stepCountEachloop must be nonzero because it is the modulus. A multiple of it is
				// a loop boundary drawn full height. Other positions are matched against running
				// group totals of getPlanStepList(0): groups 3 and 2 give totals 3 and 5, so cnt 3
				// gets a step tick and cnt 1, 2 or 4 get group ticks.
				if (i % stepCountEachloop != 0) {
					List<PlanStep> planSteps = mPlanWrapper.getPlanStepList(0);
					boolean isStep = false;
					int cnt = i % stepCountEachloop;
					int groupCnt = 0;
					for (int j = 0; j < planSteps.size(); j++) {
						groupCnt += planSteps.get(j).getGroups();
						if (groupCnt == cnt) {
							isStep = true;
							break;
						}
					}
					if (isStep) {
						top = (1f - mStepHeight) * canvasHeight;
						right = left + mStepWidth;
					} else {
						top = (1f - mGroupHeight) * canvasHeight;
						right = left + mGroupWidth;
					}
				} else {
					top = 0;
					right = left + mLoopWidth;
				}
				rectF = new RectF(left, top, right, bottom);
				canvas.drawRect(rectF, mActionPaint);
			}
		}
	}

	public void setPlanWrapper(PlanStepWrapper planWrapper) {
		// A null plan is accepted and leaves onDraw drawing only what the base View draws;
		// invalidate schedules the redraw that reads the new counts.
		mPlanWrapper = planWrapper;
		invalidate();
	}
}
