/*
 * Draws a horizontally scrollable calorie bar chart, one bar per day, week or month from the
 * user's registration day up to today, with a date label under each bar and a triangle under the
 * view's centre. initRecords folds DayRecord rows into three maps keyed by period start in seconds
 * and tracks the extremes of each unit. showChart or scaleInChart then picks one map through
 * applyMeasurementUnit and lays bars out around an anchor time with updateLayout; drawBars reads
 * mRecordUnitMap, which only applyMeasurementUnit assigns, so one of them is expected to run
 * before bars are drawn. Dragging scrolls the content, release snaps it to a bar through the
 * Scroller, and computeScroll reports the settled bar to OnDayChooseListener, while
 * ObjectAnimators drive scalex, barRatioH and alpha for entry and exit.
 */
package com.obmevia.virgo.ui.view.statistic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.record.DayRecord;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.DateUtils2;
import app.ui.adapter.DensityUtil;

public class BarChartView extends View {

    private final String TAG = "statistic.BarCharView";

    private Context mContext;
    /**
     * True when the default language is English; every week helper of DateUtils2 called here
     * receives it, so it decides how weeks are split.
     */
    private boolean mIsEn;

    private OnDayChooseListener mOnDayChooseListener;

    /**
     * Drives the snap after a drag; its final X is also the resting position that computeScroll
     * restores whenever the view is idle.
     */
    private Scroller mScroller;
    /**
     * Obtained lazily on the first touch event and recycled on up or cancel, so each gesture gets
     * a fresh tracker.
     */
    private VelocityTracker mVelocityTracker = null;
    private LinearInterpolator mLinearInterpolator = new LinearInterpolator();

    private int mWidth;
    private int mHeight;

    private final int DEFAULT_BAR_DIVIDE = 8; // 每个bar之间的距离
    /**
     * Bars that fit one screen width per unit; updateLayout divides the view width by these
     * counts.
     */
    private final int DEFAULT_WEEK_BAR_NUM_ONE_SCREEN = 7;
    private final int DEFAULT_MONTH_BAR_NUM_ONE_SCREEN = 5;
    private final int DEFAULT_DAY_BAR_NUM_ONE_SCREEN = 11;

    private final int DEFAULT_BAR_COLOR = 0x0000aa00;
    private final int DEFAULT_SELECTED_BAR_COLOR = 0x0000ff00;
    private final int DEFAULT_DAY_BG_COLOR = 0xff888888;

    /**
     * Duration in ms shared by the grow, entry and exit animators.
     */
    private final int ANIMATION_DURATION = 500;

    /**
     * Gap in raw pixels, used without density scaling.
     */
    private int mBarDivide = DEFAULT_BAR_DIVIDE;
    private int mBarWidth; // 每个柱形图的宽度
    private int mItemWidth; // 每个item的宽度=barWidth+divide
    private int mChartDateTopY; // 时间区域的top值
    private int mChartDateHeight; // 时间区域的高度
    private int mBarMaxHeight; // 最大柱形图高度
    private int mBarNumOneScreen = DEFAULT_DAY_BAR_NUM_ONE_SCREEN; // 一屏幕几个柱形图
    private int mBarNumber; // 柱形图总个数
    private int mActionDistanceX; // 每次滑动的距离

    /**
     * These times are Unix seconds, not millis; label code multiplies by 1000 before calling the
     * DateUtils2 day tests and formatters.
     */
    private long mRegisterTime; // 起始时间
    private long mCurrentTime; // 今日时间
    /**
     * The bar for this time sits at scroll X 0; updateBarCount counts bars on each side of it.
     */
    private long mAnchorTime; // 显示区域中间时间
    /**
     * Each bound lies half a view width beyond the outermost bar position; scrollTo removes that
     * half width again to get its clamp range.
     */
    private int mLeftScrollXAxis; // 左边刻度的x坐标
    private int mRightScrollXAxis; // 右边刻度的x坐标

    /**
     * NON matches no case in the switches below, so the previous map and bar width stay and
     * updateBarCount computes a single bar.
     */
    public enum MeasurementUnit {
        NON,
        DAY,
        WEEK,
        MONTH
    }

    /**
     * To is the unit being shown; From is the unit shown before a scale-in, read by drawBars only
     * to start day bars at their week's level.
     */
    private MeasurementUnit mMeasurementUnitTo;
    private MeasurementUnit mMeasurementUnitFrom;

    /**
     * The real values are the active unit's extremes; mMaxCalorie is 1.2 times the real maximum,
     * so the tallest bar reaches about 83% of mBarMaxHeight.
     */
    private int mRealMinCalorie;
    private int mRealMaxCalorie;
    private int mMinCalorie;
    private int mMaxCalorie;

    private boolean mClear; // 隐藏时为true

    /**
     * Snap target counted in bars from the anchor: 0 is the anchor bar, negative values are
     * earlier periods.
     */
    private int mSelectedBarIndex; // 当前选中的bar的index

    /**
     * Set by drawBars to the bar whose span contains scroll X, so it stays null until such a draw;
     * hideChart and computeScroll read it.
     */
    private RecordUnit mSelectedRecordUnit;
    private float mSelectedBarHeight;
    /**
     * Running extremes per unit from the save*Record methods; maxima start at 1 in initView and
     * only grow, so mMaxCalorie is at least 1, while minima start at 0 and fall only for negative
     * sums.
     */
    private int mDayMinCalorie;
    private int mDayMaxCalorie;
    private int mWeekMinCalorie;
    private int mWeekMaxCalorie;
    private int mMonthMinCalorie;
    private int mMonthMaxCalorie;

    private boolean mIsDragging; // 是否正在滑动中
    private int mLastMotionX;

    private float mStartHeight;

    /**
     * Horizontal stretch applied in onDraw; the "scalex" animators change it through setScalex.
     */
    private float scalex = 1;
    private float alpha = 1;
    /**
     * Blend factor for bar heights: 0 draws each bar at its start height, 1 at its calorie height.
     */
    private float barRatioH = 1;

    /**
     * All maps are keyed by period start in seconds; mRecordUnitMap points at one of the other
     * three, chosen by applyMeasurementUnit.
     */
    private Map<Long, RecordUnit> mRecordUnitMap;
    private Map<Long, RecordUnit> mWeekRecordMap = new HashMap<>();
    private Map<Long, RecordUnit> mDayRecordMap = new HashMap<>();
    private Map<Long, RecordUnit> mMonthRecordMap = new HashMap<>();

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnDayChooseListener(OnDayChooseListener onDayChooseListener) {
        mOnDayChooseListener = onDayChooseListener;
    }

    /**
     * Switches the unit, its calorie extremes and its map, then derives the plotting scale. The
     * extremes are copied at call time, so records added by a later initRecords only affect the
     * scale after the next call. Example: a day maximum of 500 gives mMaxCalorie 600, so a 500
     * calorie day fills 500/600 of mBarMaxHeight.
     */
    private void applyMeasurementUnit(MeasurementUnit measurementUnit) {
        mMeasurementUnitTo = measurementUnit;
        switch (mMeasurementUnitTo) {
            case DAY:
                mRealMinCalorie = mDayMinCalorie;
                mRealMaxCalorie = mDayMaxCalorie;
                mRecordUnitMap = mDayRecordMap;
                break;
            case WEEK:
                mRealMinCalorie = mWeekMinCalorie;
                mRealMaxCalorie = mWeekMaxCalorie;
                mRecordUnitMap = mWeekRecordMap;
                break;
            case MONTH:
                mRealMinCalorie = mMonthMinCalorie;
                mRealMaxCalorie = mMonthMaxCalorie;
                mRecordUnitMap = mMonthRecordMap;
                break;
            default:
                break;
        }
        mMaxCalorie = (int) (mRealMaxCalorie * 1.2);
        mMinCalorie = (int) (mRealMinCalorie * 1.2);
    }

    /**
     * Shows the chart in one unit without zooming: re-anchors on time, recomputes the layout and
     * animates barRatioH from 0 to 1 so the bars grow from the baseline.
     */
    public void showChart(MeasurementUnit measurementUnit, long time) {
        barRatioH = 1;
        // Cleared here so onDraw does not skip a pass left pending by an exit animation.
        mClear = false;
        applyMeasurementUnit(measurementUnit);
        mAnchorTime = time;
        updateLayout();
        createBarRatioAnimator().start();
    }

    /**
     * 缩放进入图表
     *
     * @param from        之前的MeasurementUnit
     * @param to          当前的MeasurementUnit
     * @param time        当前中轴的时间
     * @param startWidth  scalex的初始值
     * @param endWidth    scalex的终值
     * @param startHeight 保存到mStartHeight
     */
    public void scaleInChart(MeasurementUnit from, MeasurementUnit to, long time, float startWidth, float endWidth, float startHeight) {
        barRatioH = 1;
        mClear = false;
        // Unlike showChart, records the previous unit so drawBars can start day bars from their
        // week's height.
        mMeasurementUnitFrom = from;
        applyMeasurementUnit(to);
        mAnchorTime = time;
        mStartHeight = startHeight;
        updateLayout();
        // Only a DAY target animates barRatioH from 0; other targets keep bars at full height and
        // animate only width and alpha.
        switch (mMeasurementUnitTo) {
            case DAY:
                createEntryAnimator(startWidth, endWidth, 0, 1).start();
                break;
            default:
                createEntryAnimator(startWidth, endWidth, 1, 1).start();
                break;
        }
    }

    /**
     * Requires a bar selected by an earlier draw, since mSelectedRecordUnit is dereferenced.
     * Re-anchoring on that bar and setting the scroller's final X to 0 makes it the bar at scroll
     * 0, and computeScroll moves the view there when idle. DAY shrinks the width and drops bars to
     * 0; other units widen sevenfold with bars unchanged; both fade out and end GONE.
     */
    public void hideChart() {
        mAnchorTime = mSelectedRecordUnit.getTime();
        mScroller.setFinalX(0);
        updateLayout();
        if (mMeasurementUnitTo == MeasurementUnit.DAY) {
            createExitAnimator(1, 0.2244898f, 1, 0).start();
        } else {
            createExitAnimator(1, 7, 1, 1).start();
        }
    }

    /**
     * Height in pixels, computed with integer math in drawBars for the selected bar; only
     * meaningful after a draw has selected one.
     */
    public float getSelectedBarHeight() {
        return mSelectedBarHeight;
    }

    @Override
    public float getAlpha() {
        return super.getAlpha();
    }

    /**
     * Adds an invalidate to each alpha change, which the "alpha" animators make on every frame.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        invalidate();
    }

    public float getScalex() {
        return scalex;
    }

    /**
     * Found by name by the "scalex" animators, so renaming it breaks those animations.
     */
    public void setScalex(float scalex) {
        this.scalex = scalex;
        invalidate();
    }

    /**
     * Reads the date strip height from resources, defaults both units to DAY and sets the maxima
     * to 1 so a chart without records still divides by at least 1.
     */
    private void initView(final Context context) {
        mContext = context;
        mIsEn = LangHelper.getDefaultLangType() == LangHelper.LANG_TYPE.EN;
        mScroller = new Scroller(mContext, mLinearInterpolator);
        mChartDateHeight = getResources().getDimensionPixelSize(R.dimen.chart_date_height);
        mMeasurementUnitTo = MeasurementUnit.DAY;
        mMeasurementUnitFrom = MeasurementUnit.DAY;
        mDayMaxCalorie = 1;
        mWeekMaxCalorie = 1;
        mMonthMaxCalorie = 1;

        initTimes();
    }

    /**
     * Bars and date strip share the height: bars grow upward from mBarMaxHeight and labels fill
     * the strip below. Example: height 500 with a 40 px strip puts both the bar baseline and the
     * strip top at 460.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mChartDateTopY = mHeight - mChartDateHeight;
        mBarMaxHeight = mHeight - mChartDateHeight;
        // Bar widths depend on mWidth, so the layout is redone on each measure.
        updateLayout();
    }

    /**
     * Sizes bars so mBarNumOneScreen bars and their gaps span the width, plus 1 px. Example: width
     * 1080, 11 day bars, gap 8: (1080 − 80) / 11 = 90, plus 1 gives 91, so the item width is 99.
     */
    private void updateLayout() {
        switch (mMeasurementUnitTo) {
            case DAY:
                mBarNumOneScreen = DEFAULT_DAY_BAR_NUM_ONE_SCREEN;
                break;
            case WEEK:
                mBarNumOneScreen = DEFAULT_WEEK_BAR_NUM_ONE_SCREEN;
                break;
            case MONTH:
                mBarNumOneScreen = DEFAULT_MONTH_BAR_NUM_ONE_SCREEN;
                break;
            default:
                break;
        }
        mBarWidth = (mWidth - (mBarNumOneScreen - 1) * mBarDivide) / mBarNumOneScreen + 1;
        mItemWidth = mBarWidth + mBarDivide;
        updateBarCount();
    }

    /**
     * Counts periods from registration to the anchor and from the anchor to today, then sets the
     * scroll bounds around the anchor. Example: anchor today, registered 3 days ago, item 99,
     * width 1080: before 3, after 0, 4 bars, left axis −297 − 540 = −837, right axis 540.
     */
    private void updateBarCount() {
        int beforeBarNumOneScreen = 0;
        int afterBarNumOneScreen = 0;

        switch (mMeasurementUnitTo) {
            case DAY:
                beforeBarNumOneScreen = DateUtils2.daysBetween(mRegisterTime, mAnchorTime);
                afterBarNumOneScreen = DateUtils2.daysBetween(mAnchorTime, mCurrentTime);
                break;
            case WEEK:
                beforeBarNumOneScreen = DateUtils2.weeksBetween(mRegisterTime, mAnchorTime, mIsEn);
                afterBarNumOneScreen = DateUtils2.weeksBetween(mAnchorTime, mCurrentTime, mIsEn);
                break;
            case MONTH:
                beforeBarNumOneScreen = DateUtils2.monthsBetween(mRegisterTime, mAnchorTime);
                afterBarNumOneScreen = DateUtils2.monthsBetween(mAnchorTime, mCurrentTime);
                break;
        }

        mLeftScrollXAxis = -beforeBarNumOneScreen * mItemWidth - mWidth / 2;
        mRightScrollXAxis = afterBarNumOneScreen * mItemWidth + mWidth / 2;
        mBarNumber = beforeBarNumOneScreen + afterBarNumOneScreen + 1;
        Log.e(TAG, toString() + "    " + mBarNumber + " " + beforeBarNumOneScreen + " " + afterBarNumOneScreen + "  " + mAnchorTime);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Set when an exit animation ends; this pass draws only an empty clearing rect, skips bars
        // and indicator once, then resets the flag.
        if (mClear) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(0, 0, 0, 0, paint);
            mClear = false;
            return;
        }

        /**
         * 将画布平移至Chart中心，并水平缩放
         */
        canvas.save();
        // On top of the view's own −scrollX shift, this puts content x = scrollX at the view
        // centre when scalex is 1. The scale stretches about content x 0, which is the centre only
        // at scroll 0, the position hideChart arranges.
        canvas.translate(mWidth / 2, 0);
        canvas.scale(scalex, 1);
        drawBars(canvas, mStartHeight);
        drawIndicator(canvas);
        canvas.restore();
    }

    /**
     * Draws every bar from registration to today, not only the visible ones, looking each up by
     * its period start; a missing period draws as a zero-height bar backed by an empty RecordUnit.
     * The same paint colours bar and label, white for the bar under scroll X.
     */
    private void drawBars(Canvas canvas, float start) {

        int scrollX = this.getScrollX();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DensityUtil.spToPx(mContext, 8));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getResources().getColor(R.color.medium_gray_bg));
        paint.setStyle(Paint.Style.FILL);

        // 第一个bar图的left位置
        int firstBarLeft = mLeftScrollXAxis + mItemWidth * (mBarNumOneScreen - 1) / 2;

        for (int i = 0; i < mBarNumber; i++) {
            // firstBarLeft works out to about −before × item − barWidth/2, which centres the
            // anchor bar (i = before) on x 0. With the updateBarCount numbers: −837 + 99 × 10 / 2
            // = −342, so bar 3 spans −45 to 46.
            int left = firstBarLeft + mItemWidth * i;
            long date = getBarTime(i);
            RecordUnit recordUnit = mRecordUnitMap.get(date);
            int calorie = 0;
            if (recordUnit != null) {
                calorie = recordUnit.getCalories();
            } else {
                recordUnit = new RecordUnit(date);
            }

            // Strict bounds: when scroll X sits on a bar edge or in a gap, no bar is selected on
            // this pass and the previous selection remains.
            if (left < scrollX && scrollX < left + mBarWidth) {
                int scrollOffset = scrollX - i * mBarWidth;
                paint.setColor(0xffffffff);
                mSelectedRecordUnit = recordUnit;
                // Multiplies before dividing in int, so 250 calories with mBarMaxHeight 400 and
                // mMaxCalorie 600 gives 100000 / 600 = 166 px.
                mSelectedBarHeight = mBarMaxHeight * calorie / mMaxCalorie;
            } else {
                paint.setColor(getResources().getColor(R.color.body_text_color));
            }

            // Start height used at barRatioH 0: zero, except day bars entered from the week view,
            // which start at their week's daily average scaled by mDayMaxCalorie. Example: a week
            // of 1400 calories, mBarMaxHeight 400, day maximum 300: 1400 × 400 / 2100 = 266 px.
            float end = 0;
            if (mMeasurementUnitTo == MeasurementUnit.DAY) {
                switch (mMeasurementUnitFrom) {
                    case WEEK:
                        long weekStart = DateUtils2.getWeekStart(date, mIsEn);
                        RecordUnit weekUnit = mWeekRecordMap.get(weekStart);
                        if (weekUnit != null) {
                            end = weekUnit.getCalories() * mBarMaxHeight / (mDayMaxCalorie * 7);
                        }
                        break;
                    default:
                        end = 0;
                        break;
                }
            }

            // The top edge moves linearly from end to the calorie height as barRatioH goes from 0
            // to 1.
            canvas.drawRect(left, mBarMaxHeight - (end + (mBarMaxHeight * calorie / mMaxCalorie - end) * barRatioH), left + mBarWidth, mBarMaxHeight, paint);

            // The label cell is the bar's own column inside the date strip.
            final Rect dateRect = new Rect(left, mChartDateTopY, left + mBarWidth, mHeight);
            drawDateLabel(canvas, paint, dateRect, date);
        }
    }

    /**
     * Centres text vertically by placing the midpoint of the font's top and bottom metrics at the
     * rect centre. Example: rect 460 to 500, metrics top −30 and bottom 8: (960 − 8 + 30) / 2 =
     * 491, so the text spans 461 to 499.
     */
    private void drawDateLabel(Canvas canvas, Paint paint, Rect mDateRect, long time) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (mDateRect.bottom + mDateRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        // Day tests and formatters receive time × 1000; the week and month helpers receive
        // seconds, and their results are multiplied before formatting.
        switch (mMeasurementUnitTo) {
            case DAY:
                if (DateUtils2.isToday(time * 1000)) {
                    canvas.drawText(getResources().getString(R.string.today), mDateRect.centerX(), baseline, paint);
                } else if (DateUtils2.isSunday(time * 1000)) {
                    canvas.drawText(getResources().getString(R.string.sunday), mDateRect.centerX(), baseline, paint);
                } else {
                    canvas.drawText(DateUtils2.formatMillis(time * 1000, "M/d"), mDateRect.centerX(), baseline, paint);
                }
                break;
            case WEEK:
                long startWeekDate = DateUtils2.getWeekStart(time, mIsEn);
                long endWeekDate = DateUtils2.getWeekEnd(time, mIsEn);
                if (DateUtils2.isSameWeek(time, mIsEn)) {
                    canvas.drawText(getResources().getString(R.string.this_week), mDateRect.centerX(), baseline, paint);
                } else {
                    canvas.drawText(DateUtils2.formatMillis(startWeekDate * 1000, "M/d") + "-" + DateUtils2.formatMillis(endWeekDate * 1000, "M/d"), mDateRect.centerX(), baseline, paint);
                }
                break;
            case MONTH:
                long startMonthDate = DateUtils2.getMonthStart(time);
                long endMonthDate = DateUtils2.getMonthEnd(time);
                if (DateUtils2.isSameMonth(time)) {
                    canvas.drawText(getResources().getString(R.string.this_month), mDateRect.centerX(), baseline, paint);
                } else {
                    canvas.drawText(DateUtils2.formatMillis(startMonthDate * 1000, "M/d") + "-" + DateUtils2.formatMillis(endMonthDate * 1000, "M/d"), mDateRect.centerX(), baseline, paint);
                }
                break;
        }
    }

    /**
     * Builds the longer label passed to the listener: the selected period or range followed by the
     * year of the bar's own time. With no selection it returns a fixed placeholder instead of a
     * date.
     */
    private String getBarTimeString() {
        String strTime = null;
        long time;

        if (mSelectedRecordUnit == null) {
            return "FUCK";
        } else {
            time = mSelectedRecordUnit.getTime();
            long startWeekDate;
            long endWeekDate;
            long startMonthDate;
            long endMonthDate;

            switch (mMeasurementUnitTo) {
                case DAY:
                    if (DateUtils2.isToday(time * 1000)) {
                        strTime = getResources().getString(R.string.today);
                    } else {
                        strTime = DateUtils2.formatMillis(time * 1000, "MMM dd") + DateUtils2.formatMillis(time * 1000, " , yyyy");
                    }
                    break;
                case WEEK:
                    startWeekDate = DateUtils2.getWeekStart(time, mIsEn);
                    endWeekDate = DateUtils2.getWeekEnd(time, mIsEn);
                    if (DateUtils2.isSameWeek(time, mIsEn)) {
                        strTime = getResources().getString(R.string.this_week) + DateUtils2.formatMillis(time * 1000, " , yyyy");
                    } else {
                        strTime = DateUtils2.formatMillis(startWeekDate * 1000, "MMM dd") + "-" + DateUtils2.formatMillis(endWeekDate * 1000, "MMM dd") + DateUtils2.formatMillis(time * 1000, " , yyyy");
                    }
                    break;
                case MONTH:
                    startMonthDate = DateUtils2.getMonthStart(time);
                    endMonthDate = DateUtils2.getMonthEnd(time);
                    if (DateUtils2.isSameMonth(time)) {
                        strTime = getResources().getString(R.string.this_month) + DateUtils2.formatMillis(time * 1000, " , yyyy");
                    } else {
                        strTime = DateUtils2.formatMillis(startMonthDate * 1000, "MMM dd") + "~" + DateUtils2.formatMillis(endMonthDate * 1000, "MMM dd") + DateUtils2.formatMillis(time * 1000, " , yyyy");
                    }
                    break;
            }
        }

        return strTime;
    }

    /**
     * Maps a bar index to the key of its period; a bar shows data only when this equals a key
     * stored by initRecords. Day and week add whole days to the registration time and normalise,
     * month uses addMonths. index × 3600 × 24 is int math before widening, exact up to index 24855
     * for days and 3550 for weeks.
     */
    private long getBarTime(int index) {
        long result = mCurrentTime;
        switch (mMeasurementUnitTo) {
            case DAY:
                result = DateUtils2.toDayStartSeconds(mRegisterTime + index * 3600 * 24);
                break;
            case WEEK:
                result = DateUtils2.getWeekStart(mRegisterTime + index * 3600 * 24 * 7, mIsEn);
                Log.e(TAG, "getDate: " + result);
                break;
            case MONTH:
                result = DateUtils2.addMonths(mRegisterTime, index);
                break;
        }
        return result;
    }

    /**
     * A triangle pointing to the bar
     */
    private void drawIndicator(Canvas canvas) {
        int[] location = new int[2];
        getLocationOnScreen(location);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.medium_gray_bg));
        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();

        // The base spans half a bar width and the height a quarter. Example, bar width 91: width
        // 45, base from scrollX − 22 to scrollX + 22, apex 22 px above the bar baseline.
        int width = mBarWidth / 2;
        int height = width / 2;

        path.moveTo(this.getScrollX() - width / 2, mBarMaxHeight);
        path.lineTo(this.getScrollX() + width / 2, mBarMaxHeight);
        path.lineTo(this.getScrollX(), mBarMaxHeight - height);
        path.close();

        canvas.drawPath(path, paint);
    }

    /**
     * Both times are normalised to day start seconds, registration from UserInfoCache and today
     * from the system clock; they are read once, when the view is built.
     */
    private void initTimes() {
        mRegisterTime = DateUtils2.toDayStartSeconds(UserInfoCache.getInstance().getRegisterTime());
        mCurrentTime = DateUtils2.toDayStartMillis(System.currentTimeMillis()) / 1000;
        mAnchorTime = mCurrentTime;
    }


    public MeasurementUnit getMeasurementUnitTo() {
        return mMeasurementUnitTo;
    }

    /**
     * Changes only the field; unlike applyMeasurementUnit it neither switches the map nor
     * rescales, and no layout is redone.
     */
    public void setMeasurementUnitTo(MeasurementUnit mMeasurementUnitTo) {
        this.mMeasurementUnitTo = mMeasurementUnitTo;
    }

    public MeasurementUnit getMeasurementUnitFrom() {
        return mMeasurementUnitFrom;
    }

    public void setMeasurementUnitFrom(MeasurementUnit mMeasurementUnitFrom) {
        this.mMeasurementUnitFrom = mMeasurementUnitFrom;
    }

    public float getBarRatioH() {
        return barRatioH;
    }

    /**
     * Found by name by the "barRatioH" animators; invalidates so each frame redraws the bars.
     */
    public void setBarRatioH(float barRatioH) {
        this.barRatioH = barRatioH;
        invalidate();
    }

    // 跟踪滚轮的动作
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // Every event is consumed by returning true, so the view keeps receiving the gesture; the
        // tracker gets each event before the switch, so the up event counts in the velocity.
        super.onTouchEvent(event);

        // 记录滑动速度
        trackVelocity(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap so the finger takes over from the current position.
                mIsDragging = true;

                if (mScroller != null && !mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }

                mLastMotionX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta, scrolling toward later bars;
                // scrollBy passes through the clamping scrollTo.
                mActionDistanceX = (int) (mLastMotionX - event.getX());

                scrollBy(mActionDistanceX, 0);

                mLastMotionX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                mIsDragging = false;
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Pixels per second, the unit of the 1000 threshold in snapToNearestBar.
                velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) velocityTracker.getXVelocity();


                //手指离开屏幕后bar scroll到最近的整数位
                snapToNearestBar(xVelocity);

                releaseVelocityTracker();
                break;
            // No snap here; computeScroll later moves the view back to the scroller's last final
            // X.
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                mIsDragging = false;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Turns the release position and velocity into a target bar and scrolls there through the
     * Scroller.
     */
    private void snapToNearestBar(int xVelocity) {
        int currentScrollX = this.getScrollX();
        int afterBarNumOneScreen = 0;
        int beforeBarNumOneScreen = 0;

        switch (mMeasurementUnitTo) {
            case DAY:
                beforeBarNumOneScreen = DateUtils2.daysBetween(mRegisterTime, mAnchorTime);
                // After is taken from mBarNumber rather than recounted to today, so it matches the
                // bars drawBars drew.
                afterBarNumOneScreen = mBarNumber - 1 - beforeBarNumOneScreen;
                break;
            case WEEK:
                beforeBarNumOneScreen = DateUtils2.weeksBetween(mRegisterTime, mAnchorTime, mIsEn);
                afterBarNumOneScreen = mBarNumber - 1 - beforeBarNumOneScreen;
                break;
            case MONTH:
                beforeBarNumOneScreen = DateUtils2.monthsBetween(mRegisterTime, mAnchorTime);
                afterBarNumOneScreen = mBarNumber - 1 - beforeBarNumOneScreen;
                break;
        }

        int unit = 0;
        if (currentScrollX != 0) {
            // Rounds half away from zero by adding half an item with the sign of scroll X before
            // truncating division. Example, item 99: −140 gives (−49 − 140) / 99 = −1, −150 gives
            // −199 / 99 = −2.
            unit = (currentScrollX / Math.abs(currentScrollX) * mItemWidth / 2 + currentScrollX) / mItemWidth;
        }

        if (Math.abs(xVelocity) >= 1000) {
            // A fling adds velocity / (4 × item) bars against the velocity's sign. Example: 2000
            // px/s to the right with item 99 gives 2000 / 396 = 5 bars earlier.
            mSelectedBarIndex = unit + -xVelocity / (mItemWidth * 4);
        } else {
            mSelectedBarIndex = unit;
        }
        // Clamped to existing bars: −before is the registration bar, after is today's.
        mSelectedBarIndex = Math.max(-beforeBarNumOneScreen, Math.min(mSelectedBarIndex, afterBarNumOneScreen));

        startScrollAnimation(currentScrollX, mSelectedBarIndex * mItemWidth - currentScrollX, 0);
    }


    /**
     * The second argument is used as the horizontal distance; the Scroller runs its default
     * duration with the linear interpolator passed to its constructor.
     */
    private void startScrollAnimation(int startX, int startY, int dy) {
        mScroller.startScroll(startX, 0, startY, 0);
        invalidate();
    }

    private void trackVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Advances a running snap each frame, then, once idle, either reports the settled bar or jumps
     * to the scroller's final X.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }

        // The second computeScrollOffset returns false once the Scroller has finished, including
        // the frame on which the first call applied the final position.
        if (!mIsDragging && !mScroller.computeScrollOffset()) {
            final int scrollX = this.getScrollX();

            if (mScroller.getFinalX() == scrollX) {
                // This runs on each idle computeScroll pass, so the listener can receive the same
                // bar more than once.
                if (mOnDayChooseListener != null && mSelectedRecordUnit != null) {
                    mOnDayChooseListener.onDayChoose(mSelectedRecordUnit, getBarTimeString());
                }
            } else {
                // Idle but off target, as after a cancelled drag or hideChart's reset to 0: jump
                // straight to the final X.
                scrollTo(mScroller.getFinalX(), mScroller.getCurrY());
                postInvalidate();
            }
        }
    }

    /**
     * Clamps to mLeftScrollXAxis + mWidth/2 through mRightScrollXAxis − mWidth/2, that is −before
     * × item to after × item, and aborts the Scroller at either edge so a fling stops there.
     */
    @Override
    public void scrollTo(int x, int y) {

        //限制滚动范围
        if (x < mLeftScrollXAxis + mWidth / 2) {
            x = mLeftScrollXAxis + mWidth / 2;
            mScroller.abortAnimation();
        }

        if (x > mRightScrollXAxis - mWidth / 2) {
            x = mRightScrollXAxis - mWidth / 2;
            mScroller.abortAnimation();
        }
        super.scrollTo(x, y);
    }

    /**
     * Grows bars from the baseline to full height over the shared duration.
     */
    private Animator createBarRatioAnimator() {
        Animator barYAnimator = ObjectAnimator.ofFloat(this, "barRatioH", 0, 1);
        barYAnimator.setDuration(ANIMATION_DURATION);
        return barYAnimator;
    }

    /**
     * start to endWidth 代表scalex的变化
     * startHeight to endHeight 代表barRatioH的变化
     * Alpha从1变到0
     */
    private Animator createExitAnimator(float start, float endWidth, float startHeight, float endHeight) {
        // Width, bar height and fade run together; only the width animator carries the end
        // listener.
        Animator animator = ObjectAnimator.ofFloat(this, "scalex", start, endWidth);
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Makes the next draw skip the chart, resets the scroller's target to 0 and
                // removes the view from layout with GONE.
                mClear = true;
                mScroller.setFinalX(0);
                invalidate();
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        Animator barYAnimator = ObjectAnimator.ofFloat(this, "barRatioH", startHeight, endHeight);
        barYAnimator.setDuration(ANIMATION_DURATION);

        Animator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        alphaAnimator.setDuration(ANIMATION_DURATION);

        AnimatorSet exitAnimator = new AnimatorSet();
        exitAnimator.playTogether(animator, barYAnimator, alphaAnimator);

        return exitAnimator;
    }

    /**
     * start to endWidth 代表scalex的变化
     * startHeight to endHeight 代表barRatioH的变化
     * Alpha从0.1变到1
     */
    private Animator createEntryAnimator(float start, float endWidth, float startHeight, float endHeight) {
        // Same trio as the exit animator, but the view is made visible at start and alpha rises
        // from 0.1 instead of falling.
        Animator animator = ObjectAnimator.ofFloat(this, "scalex", start, endWidth);
        animator.setDuration(ANIMATION_DURATION);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        Animator barYAnimator = ObjectAnimator.ofFloat(this, "barRatioH", startHeight, endHeight);
        barYAnimator.setDuration(ANIMATION_DURATION);

        Animator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.1f, 1);
        alphaAnimator.setDuration(ANIMATION_DURATION);

        AnimatorSet exitAnimator = new AnimatorSet();
        exitAnimator.playTogether(animator, barYAnimator, alphaAnimator);

        return exitAnimator;
    }

    /**
     * Runs consecutive records into the open day, week and month units and saves a unit when its
     * period changes, so records must arrive in time order; a period split by another would be
     * saved twice, the later group replacing the earlier. lastDate starts at −1 so the first
     * record opens fresh units. An empty list saves nothing, and repeated calls keep earlier
     * entries and extremes.
     */
    public void initRecords(List<DayRecord> recordList) {
        RecordUnit dayRecordUnit = null;
        RecordUnit weekRecordUnit = null;
        RecordUnit monthRecordUnit = null;
        long lastDate = -1;

        for (DayRecord dayRecord : recordList) {

            // Normalised to day start seconds, so several records of one day share a unit.
            long date = DateUtils2.toDayStartSeconds(dayRecord.getDayStartTime());
            Log.e(TAG, dayRecord.getDayStartTime() + "  " + date + "   " + DateUtils2.formatSmartDate(dayRecord.getDayStartTime()));
            if (DateUtils2.getWeekStart(lastDate, mIsEn) != DateUtils2.getWeekStart(date, mIsEn)) {
                if (weekRecordUnit != null)
                    saveWeekRecord(weekRecordUnit);
                weekRecordUnit = new RecordUnit(DateUtils2.getWeekStart(date, mIsEn));
            }

            if (DateUtils2.getMonthStart(lastDate) != DateUtils2.getMonthStart(date)) {
                if (monthRecordUnit != null)
                    saveMonthRecord(monthRecordUnit);
                monthRecordUnit = new RecordUnit(DateUtils2.getMonthStart(date));
            }

            if (lastDate != date) {
                if (dayRecordUnit != null)
                    saveDayRecord(dayRecordUnit);
                dayRecordUnit = new RecordUnit(date);
            }

            if (dayRecordUnit != null)
                dayRecordUnit.addRecord(dayRecord);

            if (weekRecordUnit != null)
                weekRecordUnit.addRecord(dayRecord);

            if (monthRecordUnit != null)
                monthRecordUnit.addRecord(dayRecord);

            lastDate = date;
        }
        // 最后一组
        if (dayRecordUnit != null)
            saveDayRecord(dayRecordUnit);
        if (weekRecordUnit != null)
            saveWeekRecord(weekRecordUnit);
        if (monthRecordUnit != null)
            saveMonthRecord(monthRecordUnit);
    }

    /**
     * Stores the unit under its start time, replacing any earlier unit with that key, and widens
     * the running day extremes.
     */
    private void saveDayRecord(RecordUnit dayRecordUnit) {
        mDayRecordMap.put(dayRecordUnit.getTime(), dayRecordUnit);
        int calories = dayRecordUnit.getCalories();
        mDayMaxCalorie = calories > mDayMaxCalorie ? calories : mDayMaxCalorie;
        mDayMinCalorie = calories >= mDayMinCalorie ? mDayMinCalorie : calories;
    }

    /**
     * Same as saveDayRecord, for week units and week extremes.
     */
    private void saveWeekRecord(RecordUnit weekRecordUnit) {
        Log.e(TAG, "saveWeekRecord: " + weekRecordUnit.getTime());
        mWeekRecordMap.put(weekRecordUnit.getTime(), weekRecordUnit);
        int calories = weekRecordUnit.getCalories();
        mWeekMaxCalorie = calories > mWeekMaxCalorie ? calories : mWeekMaxCalorie;
        mWeekMinCalorie = calories >= mWeekMinCalorie ? mWeekMinCalorie : calories;
    }

    /**
     * Same as saveDayRecord, for month units and month extremes.
     */
    private void saveMonthRecord(RecordUnit monthRecordUnit) {
        mMonthRecordMap.put(monthRecordUnit.getTime(), monthRecordUnit);
        int calories = monthRecordUnit.getCalories();
        mMonthMaxCalorie = calories > mMonthMaxCalorie ? calories : mMonthMaxCalorie;
        mMonthMinCalorie = calories >= mMonthMinCalorie ? mMonthMinCalorie : calories;
    }

    /**
     * Called from computeScroll when a snap settles, with the selected unit and the label from
     * getBarTimeString.
     */
    public interface OnDayChooseListener {
        void onDayChoose(RecordUnit recordUnit, String strTime);
    }

    /**
     * Sum of the DayRecords of one period, identified by its start in seconds: calories, duration
     * and per-key counts from each record's JSON detail.
     */
    public static class RecordUnit {
        private long time;
        private int calories;
        private int duration;
        private Map<String, Integer> detailCounts = new HashMap<>();

        public RecordUnit(long time) {
            this.time = time;
            calories = 0;
            duration = 0;
        }

        /**
         * Adds each integer value in the detail JSON to the count under the same key. If the
         * detail does not parse or a value is not an int, the trace is printed, keys already added
         * stay, and calories and duration are still summed. Example: details {a:2} and {a:3,b:1}
         * give a:5 and b:1.
         */
        public void addRecord(DayRecord dayRecord) {
            String detailStr = dayRecord.getDetail();
            try {
                JSONObject detailJson = new JSONObject(detailStr);
                Iterator<String> iterator = detailJson.keys();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    int count = detailJson.getInt(next);
                    if (detailCounts.containsKey(next)) {
                        detailCounts.put(next, detailCounts.get(next) + count);
                    } else {
                        detailCounts.put(next, count);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            calories += dayRecord.getCalories();
            duration += dayRecord.getDurationTime();
        }

        public long getTime() {
            return time;
        }

        public int getCalories() {
            return calories;
        }

        public int getDuration() {
            return duration;
        }

        /**
         * Returns the field itself, so a caller's changes alter this unit.
         */
        public Map<String, Integer> getDetailCounts() {
            return detailCounts;
        }
    }
}
