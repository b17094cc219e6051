/*
 * Shows an overlay that spins a carousel of training category images while a random PK match is
 * requested, then slows the carousel until it rests on the matched course's category and opens the
 * confirmation screen. startRequesting stores the activity and calls requestRandomPk, which starts
 * fast auto scroll and sends StartRandomPKRequest. The returned record's course comes from
 * CourseDao or, if it is not stored there, from CourseListRequest. stopScroll(category) hands off
 * to mHandler, which slows the carousel and steps it to the category; showCourseResult then starts
 * pkHandler's countdown to openConfirmActivity. Any failure stops scrolling and shows back and
 * retry buttons.
 */
package com.obmevia.virgo.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.common.util.TrainingHelper;
import com.obmevia.virgo.model.db.pk.PKRecord;
import com.obmevia.virgo.model.db.pk.PkActivityInfo;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.course.CourseListRequest;
import com.obmevia.virgo.net.course.CourseListResponse;
import com.obmevia.virgo.net.pk.StartPKResponse;
import com.obmevia.virgo.net.pk.StartRandomPKRequest;
import com.obmevia.virgo.ui.activity.pk.PkConfirmActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.widget.autoscrollpager.AutoScrollViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import app.ui.adapter.BasePagerAdapter;
import app.ui.adapter.BitmapUtils;
import app.ui.adapter.FilePaths;
import com.android.volley.Response;

/**
 * 随机匹配对手的View
 */
public class RandomPkRequestView extends RelativeLayout implements View.OnClickListener {
    /**
     * MAX_INTERVAL is the auto-scroll interval in milliseconds at which slowing ends. TIME_KEY
     * tags pkHandler's countdown messages, and ADD_SCROLL_INTERVAL and STOP_SCROLL tag mHandler's
     * slow-down and landing messages.
     */
    private static final int MAX_INTERVAL = 500;
    private static final int TIME_KEY = 0;
    private static final int ADD_SCROLL_INTERVAL = 1;
    private static final int STOP_SCROLL = 2;
    private static final int SCROLL_ONCE = 3;

    private static final String TAG = RandomPkRequestView.class.getSimpleName();
    private org.apache.log4j.Logger mLog = org.apache.log4j.Logger.getLogger(TAG);
    /**
     * True from startScroll until the carousel lands on the result or a failure stops it. It is
     * read through isRequesting.
     */
    private boolean mIsRequesing = false;
    /**
     * Current auto-scroll interval in milliseconds. requestRandomPk sets it to 10, and mHandler
     * raises it while slowing.
     */
    private int mInterval = 10;
    private final Rect mTouchRect = new Rect();
    private Context mContext;
    private AutoScrollViewPager mViewPager;
    private BasePagerAdapter mAdapter;
    private TextView mTitle;
    private Animation mShowAction;
    private Animation mHiddenAction;
    private View mFailBtnParent;
    private Button mBackBtn;
    private Button mRetryBtn;
    /**
     * requestRandomPk reads the activity id from this. startRequesting sets it, and the retry
     * button reuses it.
     */
    private PkActivityInfo mPKActivity;
    private OnBackClickListener mBtnClickListener;
    /**
     * Created with no looper argument, so its messages run on the thread that constructed the
     * view. Every message carries the target category in arg2.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message m = mHandler.obtainMessage();
            switch (msg.what) {
                // Slow-down phase: every 10 ms the interval grows by 50. Starting from 10 it goes
                // 60, 110, and so on, reaching 510 after ten steps. The next message sees 510 >=
                // 500, stops auto scroll and switches to STOP_SCROLL.
                case ADD_SCROLL_INTERVAL:
                    Log.e("RequesView","interVal:" + mInterval + " categor:" + msg.arg2);
                    if (mInterval >= MAX_INTERVAL) {
                        mViewPager.stopAutoScroll();
                        m.what = STOP_SCROLL;
                    } else {
                        m.what = ADD_SCROLL_INTERVAL;
                        mInterval += 50;
                        setScrollInterval(mInterval);
                    }
                    m.arg1 = mInterval;
                    m.arg2 = msg.arg2;
                    // The category in arg2 is copied forward so the landing phase knows where to
                    // stop.
                    mHandler.sendMessageDelayed(m, 10);
                    break;
                // Landing phase: each message advances exactly one page, then compares that page's
                // index with category - 1, so category ids are treated as one-based positions in
                // mCategoryList. On a match the result is shown; otherwise it tries again 200 ms
                // later.
                case STOP_SCROLL:
                    mViewPager.scrollOnce();
                    int category = msg.arg2;
                    // The pager position is taken modulo the category count, so the index wraps:
                    // with 6 categories, position 14 maps to index 2, which matches category 3.
                    int curItem = mViewPager.getCurrentItem() % mCategoryList.size();
                    Log.e("RequestView", "-------curItem:" + curItem + "  category:" + category);
                    if (curItem == category - 1) {
                        // The request counts as finished here even when mCourse is null and
                        // showCourseResult shows nothing.
                        mIsRequesing = false;
                        showCourseResult(mCourse);
                    }else{
                        m.what = STOP_SCROLL;
                        m.arg2 = category;
                        mHandler.sendMessageDelayed(m, 200);
                    }
                    break;
            }
        }
    };
    private MediaPlayer mMediaPlayer;
    private AssetManager mAssetManager;
    private TextView mResultDeviceView;
    /**
     * Categories read from CategoryDao in init. Their order defines the pager pages.
     */
    private List<Category> mCategoryList;
    private PKRecord mPkRecord;
    /**
     * Course of the current match. It is set from the local database or from the course list
     * response, and passed to the confirmation screen.
     */
    private Course mCourse;
    /**
     * Request sequence number. It is set to the current Unix time in seconds for each
     * StartRandomPKRequest and cleared when a course list response arrives.
     */
    private int seqId = 0;
    /**
     * Countdown before leaving the view: arg1 holds the steps left and each step waits 500 ms.
     * showCourseResult starts it at 2, so 2, 1, 0 shows the result for about one second before
     * openConfirmActivity.
     */
    private Handler pkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_KEY:
                    int leftTime = msg.arg1;
                    if (leftTime == 0) {
                        openConfirmActivity(mCourse, mPkRecord);
                    } else {
                        Message message = this.obtainMessage();
                        message.what = TIME_KEY;
                        leftTime--;
                        message.arg1 = leftTime;
                        this.sendMessageDelayed(message, 500);
                    }
                    break;
            }
        }
    };

    public RandomPkRequestView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RandomPkRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RandomPkRequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.random_pk_request_layout, this, true);
        mViewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
        mAdapter = new BasePagerAdapter(mContext);
        mTitle = (TextView) findViewById(R.id.title);
        mShowAction = AnimationUtils.loadAnimation(mContext, R.anim.left_in);
        mHiddenAction = AnimationUtils.loadAnimation(mContext, R.anim.left_out);
        List<View> list = new ArrayList<>();
        CategoryDao categoryDao = new CategoryDao(context);
        mCategoryList = categoryDao.getCategoryList();
        // One page per category, in list order, so a page index equals an index into
        // mCategoryList, which the STOP_SCROLL check relies on. With no categories the adapter
        // gets an empty list.
        if (mCategoryList != null && !mCategoryList.isEmpty()) {
            for (Category category : mCategoryList) {
                list.add(createCategoryView(category));
            }
        }

        mAdapter.setViews(list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        // Hand sliding is off and touches do not pause auto scroll, so only the code moves the
        // carousel.
        mViewPager.disableHandSlide();
        mViewPager.setStopScrollWhenTouch(false);
        mViewPager.setBorderAnimation(true);
        mFailBtnParent = findViewById(R.id.fail_btn_parent);
        mBackBtn = (Button) findViewById(R.id.back_btn);
        mRetryBtn = (Button) findViewById(R.id.retry_btn);
        mResultDeviceView = (TextView) findViewById(R.id.result_device);
        mBackBtn.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);
        mTitle.setText(mContext.getString(R.string.your_pk_item) + "...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry reuses mPKActivity from the last startRequesting call.
            case R.id.retry_btn:
                requestRandomPk();
                break;
            case R.id.back_btn:
                if (mBtnClickListener != null) {
                    mBtnClickListener.onBackClicked();
                }
                break;
        }
    }

    /**
     * Consumes every touch, so touches do not reach views under the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * reset runs only when the view was hidden, so opening an already visible view keeps its
     * current text and buttons.
     */
    public void open() {
        if (getVisibility() != View.VISIBLE) {
            reset();
            setVisibility(VISIBLE);
        }
    }

    public void close() {
        setVisibility(GONE);
        // Pending STOP_SCROLL messages are removed so a queued landing step does not run after the
        // overlay is hidden.
        mHandler.removeMessages(STOP_SCROLL);
        mViewPager.stopAutoScroll();
        reset();
    }

    /**
     * Restores the waiting state: hides the failure buttons, shows the result text and resets the
     * title.
     */
    public void reset() {
        mFailBtnParent.setVisibility(GONE);
        mTitle.setText(mContext.getString(R.string.your_pk_item) + "...");
        mResultDeviceView.setVisibility(VISIBLE);
    }

    public boolean isRequesting() {
        return mIsRequesing;
    }

    /**
     * The interval is set before starting so the first scroll already uses it, and the view is
     * marked as requesting.
     */
    public void startScroll(int interval) {
        mInterval = interval;
        mViewPager.setInterval(interval);
        mViewPager.startAutoScroll();
        mIsRequesing = true;
    }

    public void setTile(String text) {
        mTitle.setText(text);
    }

    /**
     * activityInfo must be non-null, since requestRandomPk reads its activity id.
     */
    public void startRequesting(PkActivityInfo activityInfo) {
        mPKActivity = activityInfo;
        requestRandomPk();
    }

    public void setScrollInterval(int interval) {
        mInterval = interval;
        mViewPager.setInterval(mInterval);
    }

    /**
     * Does not stop at once. It starts mHandler's slow-down with the target category in arg2, and
     * the carousel rests only after the interval reaches MAX_INTERVAL and the matching page comes
     * up.
     */
    public void stopScroll(int category) {
        Message h = mHandler.obtainMessage();
        h.what = ADD_SCROLL_INTERVAL;
        h.arg2 = category;
        mHandler.sendMessage(h);
    }

    /**
     * Immediate stop used on the failure paths; unlike stopScroll(int) it does not land on a
     * category.
     */
    public void stopScroll() {
        mViewPager.stopAutoScroll();
        mIsRequesing = false;
    }

    private View createCategoryView(Category category) {
        ImageView img = new ImageView(mContext);
        img.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(mContext, category), 800, 800));
        // The size is capped at 200 by the max width and height below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        img.setMaxWidth(200);
        img.setMaxHeight(200);
        img.setLayoutParams(lp);
        return img;
    }

    public void setOnBtnClickListener(OnBackClickListener li) {
        mBtnClickListener = li;
    }

    /**
     * open shows and resets only a hidden view, so reset is called again here to clear the failure
     * buttons when retrying from a visible overlay. The carousel spins at a 10 ms interval while
     * the match request runs.
     */
    private void requestRandomPk() {
        open();
        reset();
        mResultDeviceView.setText(mContext.getString(R.string.requesting));
        startScroll(10);
        final long activityId = mPKActivity.getActivity_id();
        final long userId = UserInfoCache.getInstance().getUserId();
        seqId = (int) (System.currentTimeMillis() / 1000L);
        VolleyRequestManager.addRequest(new StartRandomPKRequest(seqId, activityId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                StartPKResponse startPKResponse = (StartPKResponse) response;
                handlePkResponse(startPKResponse);
            }

            public void handlePkResponse(StartPKResponse response) {
                Log.e(TAG, response.toString());
                // Success needs error code 0, a PK record and a non-negative course id. Any other
                // response falls to the failure branch.
                if (response.getErrCode() == 0 && response != null && response.getPkRecord() != null && response.getPkRecord().getCourse_id() >= 0) {
                    mPkRecord = response.getPkRecord();
                    int courseId = mPkRecord.getCourse_id();
                    CourseDao courseDao = new CourseDao(mContext);
                    // The course is looked up in the local database first. Only when it is not
                    // found there is it fetched from the server by id.
                    mCourse = courseDao.getCourse(courseId);
                    if (mCourse != null) {
                        stopScroll(mCourse.getCategoryId());
                    } else {
                        VolleyRequestManager.addRequest(new CourseListRequest(String.valueOf(courseId), new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                CourseListResponse courseListResponse = (CourseListResponse) response;
                                handleCourseListResponse(courseListResponse);
                            }

                            public void handleCourseListResponse(CourseListResponse response) {
                                seqId = 0;
                                // An empty course list counts as failure: scrolling stops at once,
                                // and the back and retry buttons replace the result text.
                                if (response.getData() == null || response.getData().isEmpty()) {
                                    stopScroll();
                                    mResultDeviceView.setVisibility(GONE);
                                    mFailBtnParent.setVisibility(VISIBLE);
                                    return;
                                }
                                // Only the first course in the response is used.
                                mCourse = (Course) response.getData().get(0);
                                stopScroll(mCourse.getCategoryId());
                            }
                        },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        stopScroll();
                                        mResultDeviceView.setVisibility(GONE);
                                        mFailBtnParent.setVisibility(VISIBLE);
                                    }
                                }));
                    }
                } else {
                    stopScroll();
                    mFailBtnParent.setVisibility(VISIBLE);
                    mResultDeviceView.setVisibility(GONE);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged with the user id before the failure buttons are shown.
                Log.e(TAG, error.toString() + " uid:" + userId);
                stopScroll();
                mResultDeviceView.setVisibility(GONE);
                mFailBtnParent.setVisibility(VISIBLE);
            }
        }));
    }

    /**
     * Course and record go to PkConfirmActivity as parcelables under pk_course and pk_record. The
     * overlay is then closed and plays the left-out animation.
     */
    private void openConfirmActivity(Course course, PKRecord record) {
        Intent i = new Intent(mContext, PkConfirmActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("pk_course", course);
        bundle.putParcelable("pk_record", record);
        i.putExtras(bundle);
        mContext.startActivity(i);
        close();
        startAnimation(mHiddenAction);
    }

    private void showCourseResult(Course course) {
        // With a null course nothing is shown and the countdown never starts, so the confirmation
        // screen is not opened.
        if (course != null) {
            mResultDeviceView.setText(TrainingHelper.getCourseName(mContext, course));
            mResultDeviceView.setVisibility(VISIBLE);
            Message m = pkHandler.obtainMessage();
            m.what = TIME_KEY;
            m.arg1 = 2;
            pkHandler.sendMessage(m);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLog.debug("register event in onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        mLog.debug("unregister event in onDetachedFromWindow");
        // The media player is released on detach and created again on the next window focus
        // change.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Lazily creates the media player and asset manager that playFile needs. Before the first
     * focus change playFile finds no player and plays nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        if (mAssetManager == null) {
            mAssetManager = mContext.getAssets();
        }
    }

    /**
     * reset clears any previous source before the new asset is set, and prepare is synchronous, so
     * playback starts within this call. A file that cannot be opened only has its stack trace
     * printed.
     */
    public void playFile(String path) {
        AssetFileDescriptor fd = null;
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                fd = mAssetManager.openFd(path);
                mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps pages stacked in place instead of sliding them, and squeezes them horizontally. A
     * translationX of -width times position cancels the pager's own offset, and pages one page
     * away or farther are transparent. The pivot sits on the left edge for pages to the left and
     * the right edge for pages to the right, with width scale 1 - |position|: position -0.25 gives
     * 0.75 pinned left, and 0.5 gives 0.5 pinned right.
     */
    class ScalePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            final float alpha = (float) 1;
            float width = view.getWidth();
            view.setRotationX(0);
            view.setRotationY(0);
            view.setRotation(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationY(0);
            view.setTranslationX(-width * position);
            view.setAlpha(position <= -1 || position >= 1 ? 0 : alpha);
            view.setEnabled(false);
            view.setPivotX(position < 0 ? 0 : view.getWidth());
            view.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }

    /**
     * Receives back button presses; it is set through setOnBtnClickListener.
     */
    public interface OnBackClickListener {
        public void onBackClicked();
    }
}
