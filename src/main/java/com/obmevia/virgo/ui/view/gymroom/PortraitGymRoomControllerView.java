/*
 * Drives the portrait workout controller: a horizontal device carousel whose centered item becomes
 * the session's current category, a counter overlay shown while a grip is touched, a record list
 * and daily calorie goal bar fed from the shared WorkoutSession singleton, and a slide-in
 * resistance band course picker with a looping preview video. Construction inflates the layout,
 * sizes the containers from screen metrics and wires the carousel, whose scroll and layout
 * callbacks scale items and pick the center one. Outside code drives the view through the grip,
 * Bluetooth, course and device methods, while taps are forwarded to a GymControllerListener and a
 * CourseCallback. Counter calorie callbacks write into WorkoutSession and refresh the totals and
 * goal bar.
 */
package com.obmevia.virgo.ui.view.gymroom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.ui.activity.quickstart.VideoPreViewActivity;
import com.obmevia.virgo.ui.view.counter.BaseCounterView;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgo.ui.widget.EmptyRowsListView;
import com.obmevia.virgo.ui.widget.MovementErrTipView;
import com.obmevia.virgo.ui.widget.TextureStreamVideoView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.service.bleservice.dataparser.DeviceType;
import com.obmevia.virgo.ui.widget.recycleview.LoopRecyclerViewPager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.adapter.BandActionAdapter;
import app.ui.adapter.BitmapUtils;
import app.ui.adapter.CenterChildFinder;
import app.ui.adapter.CountDisplay;
import app.ui.adapter.CourseCallback;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.DensityUtil;
import app.ui.adapter.FilePaths;
import app.ui.adapter.GymControllerListener;
import com.bumptech.glide.Glide;
import app.ui.adapter.RecyclerItemClickListener;
import app.ui.adapter.ScreenUtils;
import app.ui.adapter.WorkoutSession;

/**
 * 竖屏模式下的GymController
 *
 */
public class PortraitGymRoomControllerView extends RelativeLayout implements BaseCounterView.CalorieChangedListener, SlidingUpPanelLayout.PanelSlideListener {

    /**
     * Shrink applied to carousel items by their offset from center: an item one full width away is
     * scaled to 1 - 0.3 = 0.7, the centered item stays at 1.0, and items in between are
     * interpolated linearly.
     */
    private final float DEVICE_RATE_DELTA = 0.3f;
    private Context mContext;
    private LoopRecyclerViewPager mDeviceViewPager;
    private TextView mDeviceNameView;
    private ImageView mMusicBtn;
    private ImageView mScreenBtn;
    private View mLevelIcon;
    private ImageView mInfoBtn;
    private ImageView mCloseBtn;
    private ImageView mRecordDetailView;
    private EmptyRowsListView mRecordListView;
    private CircleImageView mSelfHeaderImageView;
    /**
     * Pixel height given to the device counter area, computed once in layoutDeviceCounter from the
     * screen height minus the course container height and fixed chrome.
     */
    private int mDeviceCounterContainerHeight;
    /**
     * Height of the course video container, set in layoutCourseContainer. It is reused as the
     * distance the record panel travels in slideUp and slideDown and is subtracted in
     * layoutDeviceCounter, so it must be computed before either of those runs.
     */
    private int mCourseCOntainerHeight;
    private ProgressBar mGoalProgress;
    private TextView mGoalTextView;
    private TextView mTotalCaloriesView;
    private TextView mTotalTimeView;
    private BaseCounterView mCounterView;
    private RelativeLayout mPanelLayout;
    private ViewGroup mTimeLayer;
    private Button mStartBtnView;
    private RelativeLayout mCourseContainerView;
    /**
     * True while the record panel is slid up over the course container; only the record detail
     * button toggles it.
     */
    private boolean mExpandDetail = false;
    private RelativeLayout mDeviceCounterContainer;
    private MovementErrTipView mErrTipView;
    private RecordAdapter mRecordAdapter;
    private CourseCallback mBandCourseSelectCallback;
    /**
     * Fixed record panel height from layoutPanel; the slide end handlers rebuild the panel's
     * layout params with this same height so only its anchor changes.
     */
    private int mPanelHeight;
    private TextView mSelectedCourseName;
    private TextureStreamVideoView mBandVideoView;
    private RecyclerView mBandCourseRecyclerView;
    private RelativeLayout mActionDetailView;
    private View mBandCourseSelectBtn;
    /**
     * Last band course the user tapped in the picker; it stays null until a tap and is reported to
     * the course callback when the picker hides.
     */
    private Course mBandSelectedCourse;
    private BandActionAdapter mBandAdapter;
    private Button mSelectActionButton;
    private GymControllerListener mGymControllerListener;
    private BaseCounterView.ReadyGoCallback mReadEndListenter;
    /**
     * Becomes true once the first layout pass with at least three carousel children has run the
     * initial center selection, so later layout changes do not repeat it.
     */
    private boolean isFirstLayoutChange;
    private Animation mTopInAnimation;

    public PortraitGymRoomControllerView(Context context) {
        this(context, null);
    }

    public PortraitGymRoomControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once whichever constructor the
     * inflater or code uses.
     */
    public PortraitGymRoomControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public GymControllerListener getGymControllerListener() {
        return mGymControllerListener;
    }

    public void setGymControllerListener(GymControllerListener mGymControllerListener) {
        this.mGymControllerListener = mGymControllerListener;
    }

    public void setBandCourseSelectCallback(CourseCallback bandVideoView) {
        mBandCourseSelectCallback = bandVideoView;
    }


    /**
     * Inflates the controller layout with this view as the attached root, so findViewById on
     * either the inflated view or this reaches the same children, then binds them.
     */
    private void initView(Context context) {
        mContext = context;
        this.mTopInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_push_in);
        final View view = LayoutInflater.from(context).inflate(R.layout.portrait_gym_room_controller, this, true);
        bindViews(view);
    }

    private void bindViews(final View view) {
        initButtons(view);

        initDevicePager(view);
    }

    /**
     * Binds every control and sizes the containers. The course container is laid out before the
     * device counter because the counter height subtracts mCourseCOntainerHeight; with the order
     * swapped that field would still be zero.
     */
    private void initButtons(View view) {
        initBandView(view);

        mCloseBtn = (ImageView) view.findViewById(R.id.close_btn);
        mInfoBtn = (ImageView) view.findViewById(R.id.info_btn);
        mScreenBtn = (ImageView) view.findViewById(R.id.screen_btn);
        mMusicBtn = (ImageView) view.findViewById(R.id.music_btn);
        mLevelIcon = view.findViewById(R.id.level_icon);


        // The close, music, screen and level handlers call the listener directly, so
        // setGymControllerListener must have been called before these can be tapped; only the
        // start handler below tests it for null.
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGymControllerListener.onCloseClick();
            }
        });

        mInfoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoPreview();
            }
        });

        mMusicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGymControllerListener.onMusicClick();
            }
        });

        mScreenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGymControllerListener.onScreenClick();
            }
        });
        mLevelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGymControllerListener.onLevelClick();
            }
        });

        mGoalProgress = ((ProgressBar) view.findViewById(R.id.progressBar));
        mGoalTextView = (TextView) view.findViewById(R.id.progress_value);
        mTimeLayer = (ViewGroup) view.findViewById(R.id.calories_time_ll);

        mTotalCaloriesView = ((TextView) view.findViewById(R.id.calories_info));
        mTotalTimeView = (TextView) view.findViewById(R.id.time_info);

        mStartBtnView = (Button) view.findViewById(R.id.start_btn);
        mStartBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGymControllerListener != null) {
                    mGymControllerListener.onStartClick();
                }
                // When no count is running, a start tap flags the session's first load; while
                // counting, the flag is left as it is.
                if (!WorkoutSession.getInstance().isCounting) {
                    WorkoutSession.getInstance().isFirstLoad = true;
                }
            }
        });
        mErrTipView = (MovementErrTipView) findViewById(R.id.err_tip_view);


        mCourseContainerView = (RelativeLayout) view.findViewById(R.id.course_container);
        // Must precede layoutDeviceCounter, which uses the height computed here.
        layoutCourseContainer();
        mDeviceCounterContainer = (RelativeLayout) view.findViewById(R.id.device_counter_container);
        layoutDeviceCounter();

        mPanelLayout = (RelativeLayout) view.findViewById(R.id.dragView);
        // Fixes the record panel's height and anchors it below the course container, the resting
        // collapsed position that slideDown restores.
        layoutPanel();

        mRecordListView = (EmptyRowsListView) view.findViewById(R.id.records_list);
        layoutRecordList();
        mRecordAdapter = new RecordAdapter();
        // The adapter reads records straight from WorkoutSession, so the list changes on screen
        // only when notifyDataSetChanged is called, as gripUnTouch does.
        mRecordListView.setAdapter(mRecordAdapter);

        mDeviceNameView = (TextView) view.findViewById(R.id.device_name_txt_view);
        mSelectedCourseName = (TextView) view.findViewById(R.id.selected_course_name);
        mBandCourseSelectBtn = view.findViewById(R.id.band_course_select_btn);
        mBandCourseSelectBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mBandCourseSelectCallback.onShowBandSelect();
            }
        });

        mCounterView = (BaseCounterView) view.findViewById(R.id.counter_view);
        // Counter updates arrive in onCalorieChanged, which writes the session and refreshes the
        // totals.
        mCounterView.setOnCalorieChangedListener(this);


        mSelfHeaderImageView = (CircleImageView) view.findViewById(R.id.self_header);
        // The avatar load starts only when a portrait URL is cached; with an empty or null value
        // no request is made.
        if (!TextUtils.isEmpty(UserInfoCache.getInstance().getPortrait())) {
            Glide.with(getContext()).load(UserInfoCache.getInstance().getPortrait()).
                    dontAnimate().
                    placeholder(R.drawable.default_profile).
                    centerCrop().
                    into(mSelfHeaderImageView);
        }
        mRecordDetailView = (ImageView) view.findViewById(R.id.record_detail_btn);
        mRecordDetailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Collapse moves the panel down by the course container height and shows the up
                // arrow; expand moves it up by the same height and shows the down arrow. Each
                // slide runs 300 ms with no start delay.
                if (mExpandDetail) {
                    slideDown(mPanelLayout, mCourseCOntainerHeight, 300, 0);
                    mRecordDetailView.setImageResource(R.mipmap.ic_gym_triangle_up);
                    mExpandDetail = false;
                } else {
                    slideUp(mPanelLayout, mCourseCOntainerHeight, 300, 0);
                    mRecordDetailView.setImageResource(R.mipmap.ic_gym_triangle_down);
                    mExpandDetail = true;
                }
            }
        });

        Log.e("counter", mCounterView.toString());

    }

    /**
     * Opens the band course picker: first cues the preview video of the user's saved default band
     * course, lets the adapter mark that course, then slides the picker into place and pauses the
     * session until hideBandSelectView's slide ends.
     */
    public void showBandSelectView() {

        selectSavedBandCourse();
        mBandAdapter.selectUserCourse();
        // Relative-to-self Y from 1 to 0 means the picker starts one full picker height below its
        // final spot and rises into place over 300 ms.
        TranslateAnimation inAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        inAnim.setDuration(300);
        inAnim.setFillEnabled(true);
        inAnim.setFillAfter(true);
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the finished animation leaves the view at its real layout position,
                // which equals the animation's end point, so no jump is visible.
                mActionDetailView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mActionDetailView.startAnimation(inAnim);
        mActionDetailView.setVisibility(View.VISIBLE);
        // A clickable view consumes the touches that land on it, so taps on the picker background
        // do not reach the views underneath.
        mActionDetailView.setClickable(true);
        WorkoutSession.getInstance().isPaused = true;

    }

    /**
     * Closes the picker by sliding it down one picker height. Hiding, making it unclickable and
     * resuming the session all wait for the animation end, while the selected course, if any, is
     * reported to the callback at once, before the slide completes.
     */
    public void hideBandSelectView() {
        TranslateAnimation inAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
        inAnim.setDuration(300);
        inAnim.setFillEnabled(true);
        inAnim.setFillAfter(true);
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mActionDetailView.clearAnimation();
                mActionDetailView.setVisibility(View.GONE);
                mActionDetailView.setClickable(false);
                // The session resumes only here, so it stays paused for the whole 300 ms slide.
                WorkoutSession.getInstance().isPaused = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mActionDetailView.startAnimation(inAnim);

        if (mBandCourseSelectCallback != null && mBandSelectedCourse != null) {
            mBandCourseSelectCallback.onCourseSelected(mBandSelectedCourse);
        }

    }

    /**
     * Looks up the picker dialog, its OK button, preview video and course list. The OK button does
     * not hide the picker itself; it only calls onHideBandSelect on the course callback, which
     * must be set by then.
     */
    private void initBandView(View view) {


        mActionDetailView = (RelativeLayout) view.findViewById(R.id.show_action_details_dialog);
        mSelectActionButton = (Button) mActionDetailView.findViewById(R.id.ok_btn);

        mBandVideoView = (TextureStreamVideoView) findViewById(R.id.preview_video);
        mBandCourseRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mSelectActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mBandCourseSelectCallback.onHideBandSelect();
            }
        });

        mBandCourseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBandAdapter = new BandActionAdapter(getContext());
        mBandCourseRecyclerView.setAdapter(mBandAdapter);
        mBandCourseRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mBandCourseRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // A tap on the row already selected is ignored, so the video is not reloaded; any
                // other row becomes selected, is remembered for the callback and has its first
                // video set looping.
                if (position != mBandAdapter.getSelectedIndex()) {
                    final Course item = mBandAdapter.getCourse(position);
                    mBandAdapter.setSelectedIndex(position);
                    mBandSelectedCourse = item;
                    setVideo(item);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });
        mBandAdapter.notifyDataSetChanged();


    }

    /**
     * Loads every resistance band course and plays the one whose id matches the user's saved
     * default. The loop does not stop at a match, so if several courses shared that id the last
     * one would be shown; with no match or a null list the video is left unchanged.
     */
    private void selectSavedBandCourse() {
        CourseDao courseDao = new CourseDao(getContext());
        List<Course> courseList = courseDao.getCourseList(DeviceType.RESISTANT_BAND.ordinal());
        if (courseList != null) {


            int savedBandCourseId = UserInfoCache.getInstance().getBandDefaultCourseId();
            for (Course course : courseList) {
                if (course.getId() == savedBandCourseId) {
                    setVideo(course);
                }
            }
        }

    }


    /**
     * A null course is ignored; otherwise the course's video at index 0 is played.
     */
    private void setVideo(Course item) {
        if (item != null) {
            setVideoView(FilePaths.getIndexedVideoUrl(item, 0));
        }

    }

    /**
     * Looping keeps the preview running for as long as the picker is open.
     */
    private void setVideoView(String videoPath) {

        mBandVideoView.setVideoPath(videoPath);
        mBandVideoView.setLoop(true);
    }

    /**
     * Starts the preview activity with every course of the current category, the category name as
     * title and the index of the session's current course. Both currentCategory and currentCourse
     * in WorkoutSession must be non-null when this runs.
     */
    private void openVideoPreview() {

        Intent intent = new Intent(getContext(), VideoPreViewActivity.class);
        Bundle bundle = new Bundle();
        CourseDao courseDao = new CourseDao(getContext());
        ArrayList<Course> courseList = (ArrayList<Course>) courseDao.getCourseList(WorkoutSession.getInstance().currentCategory.getId());
        bundle.putParcelableArrayList("courselist", courseList);
        bundle.putString("coursetitle", WorkoutSession.getInstance().currentCategory.getName());
        // Counts courses until one matches the current course id. Example: ids 7, 9, 12 with
        // current id 9 stop at position 1; an id not in the list runs the count up to the list
        // size, 3, which the check below turns into position 0.
        int currentCoursePos = 0;
        for (Iterator<Course> iterator = courseList.iterator(); iterator.hasNext(); ) {
            Course course = iterator.next();

            if (course.getId() == WorkoutSession.getInstance().currentCourse.getId()) {
                break;
            }
            currentCoursePos++;
        }

        if (currentCoursePos != courseList.size()) {
            bundle.putInt("courseinitposition", currentCoursePos);
        } else {
            bundle.putInt("courseinitposition", 0);
        }

        intent.putExtras(bundle);
        getContext().startActivity(intent);

    }

    /**
     * Moves the view up by the given pixel distance. The translation does not fill after, so the
     * end handler clears it and re-anchors the panel below course_name_rl, one course container
     * height above its resting anchor, keeping the panel where the slide ended. The handler always
     * changes mPanelLayout, whichever view was animated.
     */
    public void slideUp(final View v, int mContainerHeight, int duration, int startOffset) {
        //移动的距离
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -mContainerHeight);

        mHiddenAction.setDuration(duration);
        mHiddenAction.setStartOffset(startOffset);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation1) {
                v.clearAnimation();
                RelativeLayout.LayoutParams l = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mPanelHeight);
                l.addRule(RelativeLayout.BELOW, R.id.course_name_rl);
                mPanelLayout.setLayoutParams(l);
            }
        });
        v.startAnimation(mHiddenAction);
    }

    /**
     * Mirror of slideUp: moves the view down by the given distance, then restores the panel's
     * resting anchor below course_container so the final layout matches where the translation
     * ended. As in slideUp, the handler always changes mPanelLayout whatever view was passed.
     */
    public void slideDown(final View v, int mContainerHeight, int duration, int startOffset) {
        //移动的距离
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, mContainerHeight);

        mHiddenAction.setDuration(duration);
        mHiddenAction.setStartOffset(startOffset);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation1) {
                v.clearAnimation();
                RelativeLayout.LayoutParams l = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mPanelHeight);
                l.addRule(RelativeLayout.BELOW, R.id.course_container);
                mPanelLayout.setLayoutParams(l);
            }
        });
        v.startAnimation(mHiddenAction);

    }

    /**
     * The record list fills the space under the goal row.
     */
    private void layoutRecordList() {
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        l.addRule(RelativeLayout.BELOW, R.id.goal_rl);
        mRecordListView.setLayoutParams(l);
    }

    /**
     * In landscape the screen's x size is taken as the height, so the panel is always sized
     * against the portrait height.
     */
    private void layoutPanel() {

        int orientation = getResources().getConfiguration().orientation;
        int mWindowHeight = ScreenUtils.getScreenSize(getContext()).y;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWindowHeight = ScreenUtils.getScreenSize(getContext()).x;
        }
        // Panel height is the portrait screen height less the status bar, course name row, toolbar
        // and a 40 dp margin. Example: a 1920 px screen with a 72 px status bar, 150 px name row,
        // 168 px toolbar and 40 dp equal to 120 px gives 1920 - 72 - 150 - 168 - 120 = 1410 px.
        mPanelHeight = mWindowHeight -
                ScreenUtils.getStatusBarHeight(getContext()) -
                getResources().getDimensionPixelSize(R.dimen.gym_room_course_name_container_height) -
                getResources().getDimensionPixelSize(R.dimen.gym_room_portrait_toolbar_height) -
                DensityUtil.dpToPx(getContext(), 40);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mPanelHeight);
        l.addRule(RelativeLayout.BELOW, R.id.course_container);
        mPanelLayout.setLayoutParams(l);
    }

    /**
     * Uses portrait dimensions whatever the current orientation, swapping x and y in landscape,
     * and gives the device counter the full portrait screen width.
     */
    private void layoutDeviceCounter() {

        int orientation = getResources().getConfiguration().orientation;
        int mWindowHeight = ScreenUtils.getScreenSize(getContext()).y;
        int mWindowWidth = ScreenUtils.getScreenSize(getContext()).x;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWindowHeight = ScreenUtils.getScreenSize(getContext()).x;
            mWindowWidth = ScreenUtils.getScreenSize(getContext()).y;
        }
        // Counter height is the portrait height minus the course container height, status bar,
        // course name row, toolbar and 100 dp, so a taller video area directly shrinks the counter
        // area.
        mDeviceCounterContainerHeight =
                mWindowHeight - mCourseCOntainerHeight - ScreenUtils.getStatusBarHeight(getContext())
                        - getResources().getDimensionPixelSize(R.dimen.gym_room_course_name_container_height)
                        - getResources().getDimensionPixelSize(R.dimen.gym_room_portrait_toolbar_height) - DensityUtil.dpToPx(getContext(), 100);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(mWindowWidth, mDeviceCounterContainerHeight);
        mDeviceCounterContainer.setLayoutParams(l);
    }

    /**
     * Sizes the course container at a 16:9 ratio of a width 200 px narrower than the portrait
     * screen width, placed below the course name row.
     */
    private void layoutCourseContainer() {
        int orientation = getResources().getConfiguration().orientation;
        int mWindowWidth = ScreenUtils.getScreenSize(getContext()).x;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWindowWidth = ScreenUtils.getScreenSize(getContext()).y;
        }
        // Integer arithmetic: a 1080 px wide screen gives (1080 - 200) * 9 / 16 = 880 * 9 / 16 =
        // 495 px.
        mCourseCOntainerHeight = (mWindowWidth - 200) * 9 / 16;
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mCourseCOntainerHeight);
        l.addRule(RelativeLayout.BELOW, R.id.course_name_rl);
        mCourseContainerView.setLayoutParams(l);
    }


    /**
     * Sets up the horizontal device carousel. Side padding lets the neighbours of the centered
     * item show at the edges; the scroll listener scales items by their distance from center and
     * selects the center item when scrolling stops, and the layout listener applies the initial
     * scales and first selection.
     */
    private void initDevicePager(View view) {

        this.mDeviceViewPager = (LoopRecyclerViewPager) view.findViewById(R.id.viewpager_device);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        int orientation = getResources().getConfiguration().orientation;
        // A quarter of the portrait screen width on each side; on a 1080 px wide screen that is
        // 270 px left and right, leaving 540 px between them if the pager spans the screen.
        int padding = ScreenUtils.getScreenSize(getContext()).x / 4;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            padding = ScreenUtils.getScreenSize(getContext()).y / 4;
        }

        this.mDeviceViewPager.setPadding(padding, 0, padding, 0);
        this.mDeviceViewPager.setTriggerOffset(0.25f);//移动的百分比就切换
        this.mDeviceViewPager.setFlingFactor(0.15f);
        this.mDeviceViewPager.setLayoutManager(layoutManager);

        DeviceAdapter adapter = new DeviceAdapter(mContext, this.mDeviceViewPager);
        this.mDeviceViewPager.setAdapter(adapter);
        this.mDeviceViewPager.setHasFixedSize(true);
        this.mDeviceViewPager.setLongClickable(true);

        this.mDeviceViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Selection is applied only at idle; while dragging or settling, the visible items
                // are reset so none shows as selected mid-scroll.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:

                        setSelectedDevice(true);
                        break;
                    default:
                        setSelectedDevice(false);
                        break;
                }
            }

            // Rescales every visible child from its left edge. Padding here is the gap that would
            // center one child in the pager, and each child's scale comes from its distance to
            // that centered slot.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int childCount = mDeviceViewPager.getChildCount();
                if (childCount == 0) {
                    return;
                }
                // All children are taken to share the first child's width.
                int width = mDeviceViewPager.getChildAt(0).getWidth();
                int padding = (mDeviceViewPager.getWidth() - width) / 2;
                for (int i = 0; i < childCount; i++) {
                    View v = recyclerView.getChildAt(i);
                    float trans = 0f;
                    // Children at or left of the center slot shrink as they move left: rate is the
                    // fraction of a width they have passed, capped at 1. Example: pager 1080,
                    // child 540, padding 270; a child at left 0 has rate (270 - 0) / 540 = 0.5 and
                    // scale 1 - 0.5 * 0.3 = 0.85, while one at left 270 has rate 0 and scale 1.
                    if (v.getLeft() <= padding) {
                        float rate = 1;
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(1 - rate * DEVICE_RATE_DELTA);
                        v.setScaleX(1 - rate * DEVICE_RATE_DELTA);
                    } else {
                        // Children right of center grow as they approach: trans is how far their
                        // left edge is inside the right slot boundary, as a fraction of their
                        // width. Example: with the same sizes, a child at left 540 has trans (1080
                        // - 270 - 540) / 540 = 0.5 and scale 0.7 + 0.15 = 0.85; beyond left 810
                        // trans stays 0 and scale 0.7.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            trans = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();

                        }
                        v.setScaleY(0.7f + trans * DEVICE_RATE_DELTA);
                        v.setScaleX(0.7f + trans * DEVICE_RATE_DELTA);
                    }
                }
            }
        });

        this.mDeviceViewPager.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // With fewer than three children only the second child's vertical scale is set and
                // no selection happens; with three or more the outer two are shrunk to 0.7 and,
                // the first time only, the center child is selected, since no scroll has yet
                // reached idle.
                if (mDeviceViewPager.getChildCount() < 3) {
                    if (mDeviceViewPager.getChildAt(1) != null) {
                        mDeviceViewPager.getChildAt(1).setScaleY(0.7f);
                    }
                } else {
                    if (mDeviceViewPager.getChildAt(0) != null) {
                        View v0 = mDeviceViewPager.getChildAt(0);
                        v0.setScaleY(0.7f);
                        v0.setScaleX(0.7f);
                    }
                    if (mDeviceViewPager.getChildAt(2) != null) {
                        View v2 = mDeviceViewPager.getChildAt(2);
                        v2.setScaleY(0.7f);
                        v2.setScaleX(0.7f);
                    }
                    if (!isFirstLayoutChange) {
                        setSelectedDevice(true);
                        isFirstLayoutChange = true;
                    }
                }
            }
        });

    }

    public void setMusicBtn(boolean isMute) {
        if (isMute) {
            mMusicBtn.setImageResource(R.mipmap.ic_white_mute);
        } else {
            mMusicBtn.setImageResource(R.mipmap.ic_white_music);
        }
    }


    /**
     * Called with true when the carousel settles or after the first layout, and with false while
     * it moves. A true call passes the center child's Category to the counter, shows its check
     * mark, shows the level icon only for a resistance band, and records it as the session's
     * current category.
     */
    private void setSelectedDevice(boolean isSelected) {

        if (isSelected) {
            resetDeviceViews();

            View centralChild = CenterChildFinder.findCenterChild(mDeviceViewPager);

            final ImageView imageView = (ImageView) centralChild.findViewById(R.id.device_selected);
            // The tag is the Category set in bindDevice, so each bound child carries one.
            final Category category = (Category) ((ImageView) centralChild.findViewById(R.id.device_img)).getTag();

            mCounterView.setCategory(category);
            imageView.setVisibility(View.VISIBLE);

            if (DeviceType.getTypeByCategoryId(category.getId()) == DeviceType.RESISTANT_BAND) {
                mLevelIcon.setVisibility(View.VISIBLE);
            } else {
                mLevelIcon.setVisibility(View.GONE);
            }



            Log.e("setSelectedDevice", " " + category);
            // The comparison is by object reference. The listener hears of a change only in
            // portrait and only when one is set, 50 ms later through this view's handler; the
            // session itself is updated immediately either way.
            if (WorkoutSession.getInstance().currentCategory != category) {
                if (mGymControllerListener != null) {
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGymControllerListener.onDeviceSelected(category);
                            }
                        }, 50);
                    }

                }
            }
            WorkoutSession.getInstance().currentCategory = category;
            updateDeviceName();

        } else {
            resetDeviceViews();
        }
    }


    /**
     * Shows the current category name, prefixed with a level for the resistance band. Integer
     * division by 5 maps the cached band level to the shown level: a cached 12 shows "Lv 2".
     * WorkoutSession.currentCategory must be set before this is called.
     */
    public void updateDeviceName() {

        if (DeviceType.getTypeByCategoryId(WorkoutSession.getInstance().currentCategory.getId()) == DeviceType.RESISTANT_BAND) {
            int bandLevel = UserInfoCache.getInstance().getBandLevel() / 5;
            mDeviceNameView.setText("Lv " + bandLevel + " " + WorkoutSession.getInstance().currentCategory.getName());
        } else {
            mDeviceNameView.setText(WorkoutSession.getInstance().currentCategory.getName());
        }
    }

    /**
     * Clears the check mark on the first three children and redraws each icon: the highlighted
     * image when the category id equals the ordinal of the session's device type, otherwise the
     * background image. Children past the third are not touched, and bitmaps are decoded at the
     * icon's current size.
     */
    private void resetDeviceViews() {
        if (mDeviceViewPager.getChildAt(0) != null) {
            View child0 = mDeviceViewPager.getChildAt(0);
            ((ImageView) child0.findViewById(R.id.device_selected)).setVisibility(View.INVISIBLE);

            final ImageView deviceIcon = (ImageView) child0.findViewById(R.id.device_img);
            final Category category = (Category) deviceIcon.getTag();
            if (category.getId() == WorkoutSession.getInstance().deviceType.ordinal()) {
                deviceIcon.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(getContext(), category), deviceIcon.getWidth(), deviceIcon.getHeight()));
            } else {
                deviceIcon.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategoryBgPath(getContext(), category), deviceIcon.getWidth(), deviceIcon.getHeight()));
            }
        }
        if (mDeviceViewPager.getChildAt(1) != null) {
            View child1 = mDeviceViewPager.getChildAt(1);
            ((ImageView) child1.findViewById(R.id.device_selected)).setVisibility(View.INVISIBLE);
            final ImageView deviceIcon = (ImageView) child1.findViewById(R.id.device_img);
            final Category category = (Category) deviceIcon.getTag();
            if (category.getId() == WorkoutSession.getInstance().deviceType.ordinal()) {
                deviceIcon.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(getContext(), category), deviceIcon.getWidth(), deviceIcon.getHeight()));
            } else {
                deviceIcon.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategoryBgPath(getContext(), category), deviceIcon.getWidth(), deviceIcon.getHeight()));
            }
        }
        if (mDeviceViewPager.getChildAt(2) != null) {
            View child2 = mDeviceViewPager.getChildAt(2);
            ((ImageView) child2.findViewById(R.id.device_selected)).setVisibility(View.INVISIBLE);
            final ImageView deviceIcon = (ImageView) child2.findViewById(R.id.device_img);
            final Category category = (Category) deviceIcon.getTag();
            if (category.getId() == WorkoutSession.getInstance().deviceType.ordinal()) {
                deviceIcon.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(getContext(), category), deviceIcon.getWidth(), deviceIcon.getHeight()));
            } else {
                deviceIcon.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategoryBgPath(getContext(), category), deviceIcon.getWidth(), deviceIcon.getHeight()));
            }
        }
    }

    /**
     * Connected shows the calories and time row and hides the start button; disconnected does the
     * reverse. INVISIBLE keeps each view's space, so the layout does not shift.
     */
    public void btStatusChanged(boolean connected) {
        if (connected) {
            mTimeLayer.setVisibility(View.VISIBLE);
            mStartBtnView.setVisibility(View.INVISIBLE);
        } else {
            mTimeLayer.setVisibility(View.INVISIBLE);
            mStartBtnView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A null course is ignored and leaves the previous name and button state. The band course
     * button shows only when DeviceType.getType maps the course id to the resistance band.
     */
    public void setCurrentCourse(Course course) {
        if (course != null) {
            mSelectedCourseName.setText(course.getName());
            if (DeviceType.getType(course.getId()) == DeviceType.RESISTANT_BAND) {
                mBandCourseSelectBtn.setVisibility(View.VISIBLE);
            } else {
                mBandCourseSelectBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Scrolls by the difference between the target adapter position, the type's ordinal minus 1,
     * and the current adapter position, the pager position modulo 4. Example: pager at 10 gives
     * adapter position 2; a type with ordinal 1 gives delta 0 - 2 = -2, so the pager scrolls to 8.
     * No scroll happens when the delta is 0.
     */
    public void setCurrentDevice(DeviceType deviceType) {

        final int currentPosition = mDeviceViewPager.getCurrentPosition();
        int positionInAdapter = currentPosition % 4;
        int deltaPos = deviceType.ordinal() - 1 - positionInAdapter;

        if (deltaPos != 0)
            mDeviceViewPager.smoothScrollToPosition(currentPosition + deltaPos);
    }


    public void updateTotalTimeView() {
        mTotalTimeView.setText(DateUtils2.formatHourMinute(WorkoutSession.getInstance().sessionCount));
    }

    /**
     * Progress is the percentage of the level's daily calorie target reached by actionCount plus
     * totalTime. Example: a total of 150000 against a goal of 300000 gives 150000 * 100 / 300000 =
     * 50, and the label reads 150 and 300, each followed by the calorie string. With no level or a
     * zero target the bar and goal stay 0, which also keeps the division from running.
     */
    public void updateDailyGoalUI() {

        int progress = 0;
        int seconds = WorkoutSession.getInstance().totalTime;
        int totalCalories = WorkoutSession.getInstance().actionCount + seconds;
        int goal = 0;
        if (WorkoutSession.getInstance().trainingLevel != null && WorkoutSession.getInstance().trainingLevel.getDailyCaloriesExpend() != 0) {
            goal = WorkoutSession.getInstance().trainingLevel.getDailyCaloriesExpend();
            progress = totalCalories * 100 / goal;
        }
        mGoalProgress.setProgress(progress);
        mGoalTextView.setText((totalCalories / 1000) + getResources().getString(R.string.calorie) + "/" + (goal / 1000) + getResources().getString(R.string.calorie));
    }


    public void setOnReadyGoEndListener(BaseCounterView.ReadyGoCallback readEndListener) {
        mReadEndListenter = readEndListener;
    }


    /**
     * Shows the counter and hides the carousel while a grip is held. The ready-go animation plays
     * only when this view is visible and the counter was not already visible, so repeated touch
     * events do not restart it. The centered device icon switches to the highlighted image of the
     * session's current category.
     */
    public void gripTouched(final DeviceType deviceType) {
        int oldVisibility = mCounterView.getVisibility();
        mCounterView.setVisibility(View.VISIBLE);
        if (getVisibility() == View.VISIBLE && oldVisibility != View.VISIBLE) {
            mCounterView.playReadyGo(mReadEndListenter);
        }
        mErrTipView.setCheckErrState(true);
        mCounterView.setDeviceType(deviceType);

        mDeviceViewPager.setVisibility(View.INVISIBLE);
        View c = CenterChildFinder.findCenterChild(mDeviceViewPager);
        final ImageView deviceIcon = (ImageView) c.findViewById(R.id.device_img);
        deviceIcon.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(getContext(), WorkoutSession.getInstance().currentCategory), deviceIcon.getWidth(), deviceIcon.getHeight()));


        Log.e("counterportrait", "gripTouched");
    }

    /**
     * Reverses gripTouched's visibility change and reloads the record list from WorkoutSession.
     */
    public void gripUnTouch() {
        mCounterView.setVisibility(GONE);
        mDeviceViewPager.setVisibility(View.VISIBLE);

        mRecordAdapter.notifyDataSetChanged();
        Log.e("counterportrait", "gripUnTouch");

    }

    /**
     * Stores the new device type in the session, then scrolls toward it with the same modulo 4
     * arithmetic as setCurrentDevice. When no scroll is needed the center icon is redrawn here,
     * since otherwise only a scroll reaching idle redraws icons through setSelectedDevice.
     */
    public void gripDeviceChanged(DeviceType deviceType) {
        WorkoutSession.getInstance().deviceType = deviceType;
        final int currentPosition = mDeviceViewPager.getCurrentPosition();
        int positionInAdapter = currentPosition % 4;
        int deltaPos = deviceType.ordinal() - 1 - positionInAdapter;

        if (deltaPos != 0) {
            mDeviceViewPager.smoothScrollToPosition(currentPosition + deltaPos);
        } else {

            View c = CenterChildFinder.findCenterChild(mDeviceViewPager);
            final ImageView deviceIcon = (ImageView) c.findViewById(R.id.device_img);
            deviceIcon.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(getContext(), WorkoutSession.getInstance().currentCategory), deviceIcon.getWidth(), deviceIcon.getHeight()));
        }
    }


    /**
     * Reverts the centered icon to the plain background image of the current category.
     */
    public void gripNoDevice() {
        View c = CenterChildFinder.findCenterChild(mDeviceViewPager);
        final ImageView deviceIcon = (ImageView) c.findViewById(R.id.device_img);

        deviceIcon.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategoryBgPath(getContext(), WorkoutSession.getInstance().currentCategory), deviceIcon.getWidth(), deviceIcon.getHeight()));
    }

    /**
     * Panel callbacks are accepted but change nothing in this view.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }

    /**
     * Supplies one carousel item per category from CategoryDao, loaded once in the constructor.
     * Each bound image carries its Category as a tag, which setSelectedDevice and resetDeviceViews
     * read back from the visible children.
     */
    public class DeviceAdapter extends RecyclerView.Adapter {


        private final Context context;
        private final RecyclerView recyclerView;
        private List<Category> mDeviceList;
        private int selectedIndex = 0;

        public DeviceAdapter(Context context, RecyclerView rv, int selectedIndex) {
            this.context = context;
            CategoryDao categoryDao = new CategoryDao(context);
            mDeviceList = categoryDao.getCategoryList();
            this.recyclerView = rv;
        }

        public DeviceAdapter(Context context, RecyclerView rv) {
            this(context, rv, 4);
        }

        public DeviceViewHolder createDeviceHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_devices, parent, false);
            return new DeviceViewHolder(view);
        }

        public void bindDevice(DeviceViewHolder h, int position) {

            Category category = mDeviceList.get(position);
            // Same icon rule as resetDeviceViews: the highlighted image only for the category
            // whose id equals the session device type's ordinal.
            if (category.getId() == WorkoutSession.getInstance().deviceType.ordinal()) {
                h.deviceImage.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(context, category), h.deviceImage.getWidth(), h.deviceImage.getHeight()));
            } else {
                h.deviceImage.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategoryBgPath(context, category), h.deviceImage.getWidth(), h.deviceImage.getHeight()));
            }
            h.deviceImage.setTag(category);
        }


        @Override
        public int getItemCount() {
            // A null category list yields an empty carousel.
            return mDeviceList != null ? mDeviceList.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindDevice((DeviceViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createDeviceHolder(parent, viewType);
        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder {
            public final ImageView deviceImage;

            public DeviceViewHolder(View v) {
                super(v);
                deviceImage = (ImageView) v.findViewById(R.id.device_img);
            }
        }
    }

    /**
     * The current record is marked started the first time both calories and reps are positive
     * while it has no start time. The charged value goes to the listener, which must be set, and
     * calories replace the session's actionCount before the totals and goal bar refresh.
     */
    @Override
    public void onCalorieChanged(int calories, int reps, int charged) {

        if (calories > 0 && reps > 0) {
            if (WorkoutSession.getInstance().currentRecord != null
                    && WorkoutSession.getInstance().currentRecord.getStartTime() <= 0) {
                WorkoutSession.getInstance().currentRecord.markStart();
            }
        }
        mGymControllerListener.onSecondsChanged(charged);
        WorkoutSession.getInstance().actionCount = calories;
        // Shown in thousands with integer division: 12345 shows as 12 followed by the calorie
        // string.
        mTotalCaloriesView.setText(WorkoutSession.getInstance().actionCount / 1000 + " " + getResources().getString(R.string.calorie));

        updateDailyGoalUI();
    }

    /**
     * Hands out the counter view as the CountDisplay for callers that push counts.
     */
    public CountDisplay getPortraitDisplayer() {
        return mCounterView;
    }

    /**
     * Lists WorkoutSession's action records, numbering rows in reverse so the first row carries
     * the highest number. A null record list shows as empty.
     */
    class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return WorkoutSession.getInstance().actionRecords == null ? 0 : WorkoutSession.getInstance().actionRecords.size();
        }

        public WorkoutSession.ActionRecord getRecord(int position) {
            return WorkoutSession.getInstance().actionRecords.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder recordViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.quickstart_record_item_layout, null);
                recordViewHolder = new RecordViewHolder();

                recordViewHolder.indexView = (TextView) convertView.findViewById(R.id.column1);
                recordViewHolder.countView = (TextView) convertView.findViewById(R.id.column3);
                recordViewHolder.iconView = (ImageView) convertView.findViewById(R.id.column2);
                recordViewHolder.durationView = (TextView) convertView.findViewById(R.id.column4);
                convertView.setTag(recordViewHolder);
            } else {
                recordViewHolder = (RecordViewHolder) convertView.getTag();
            }

            WorkoutSession.ActionRecord record = getRecord(position);
            // With three records, positions 0, 1 and 2 are labelled 3, 2 and 1.
            recordViewHolder.indexView.setText("" + (getCount() - position));
            recordViewHolder.countView.setText("" + record.getTotalCount());
            setDeviceIcon(record.deviceType, recordViewHolder.iconView);
            recordViewHolder.durationView.setText(DateUtils2.formatHourMinute(record.getDurationSeconds()));
            return convertView;
        }

        /**
         * Loads a 32 dp icon for each of the four listed device types; any other type leaves the
         * image view as it is.
         */
        private void setDeviceIcon(DeviceType deviceType, ImageView iconView) {
            switch (deviceType) {
                case PUSH_UP:
                    iconView.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_pu, DensityUtil.dpToPx(getContext(), 32), DensityUtil.dpToPx(getContext(), 32)));
                    break;
                case JUMP_ROPE:
                    iconView.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_rope, DensityUtil.dpToPx(getContext(), 32), DensityUtil.dpToPx(getContext(), 32)));
                    break;
                case AB_WHEEL:
                    iconView.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_wheel, DensityUtil.dpToPx(getContext(), 32), DensityUtil.dpToPx(getContext(), 32)));
                    break;
                case RESISTANT_BAND:
                    iconView.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_band, DensityUtil.dpToPx(getContext(), 32), DensityUtil.dpToPx(getContext(), 32)));
                    break;
                default:
                    break;
            }
        }

        class RecordViewHolder {
            private TextView indexView;
            private TextView countView;
            private ImageView iconView;
            private TextView durationView;

            private RecordViewHolder() {
            }
        }
    }

}
