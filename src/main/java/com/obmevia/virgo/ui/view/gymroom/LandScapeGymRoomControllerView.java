/*
 * A landscape workout control overlay that inflates one layout and wires its top buttons, a
 * looping horizontal pager of equipment categories, a counter view, a sliding records panel and a
 * resistance-band course picker. Taps are forwarded to a GymControllerListener or CourseCallback.
 * Grip events from outside (gripTouched, gripUnTouch, gripDeviceChanged, gripNoDevice) switch
 * between the counter and the pager, scroll the pager or repaint its centered item. State is
 * shared through the WorkoutSession singleton: the centered pager item becomes currentCategory,
 * counter calorie callbacks write actionCount and drive the daily-goal bar, and the records list
 * reads actionRecords live.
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
 * Several handlers here call mGymControllerListener and mBandCourseSelectCallback without a null
 * check, so both must be set before the user can tap or the counter reports calories.
 */
public class LandScapeGymRoomControllerView extends RelativeLayout implements BaseCounterView.CalorieChangedListener {

    private Context mContext;
    private ImageView mCloseBtn;
    private ImageView mInfoBtn;
    private ImageView mScreenBtn;
    private ImageView mMusicBtn;
    private TextView mTotalTimeView;
    private TextView mTotalCaloriesView;
    private LoopRecyclerViewPager mDeviceViewPager;
    private TextView mDeviceNameView;
    private Button mStartBtnView;
    private RecordAdapter mRecordAdapter;
    private EmptyRowsListView mRecordListView;
    private ProgressBar mGoalProgress;
    private TextView mGoalTextView;
    /**
     * Assigned together with mPanelHeight in initPanelLayout, so both hold the same pixel height.
     */
    private int mExpandHeight;
    private View mLevelIcon;
    private CircleImageView mSelfHeaderImageView;
    private TextView mSelectedCourseName;
    private View mBandCourseSelectBtn;
    private GymControllerListener mGymControllerListener;
    private CourseCallback mBandCourseSelectCallback;
    private RecyclerView mBandCourseRecyclerView;
    private BandActionAdapter mBandAdapter;
    private Button mSelectActionButton;
    private RelativeLayout mActionDetailView;
    private ImageView mRecordDetailView;
    private RelativeLayout mPanelLayout;
    /**
     * Height in pixels given to the records panel's layout params, derived from the screen size
     * minus 50dp.
     */
    private int mPanelHeight;
    private  MovementErrTipView mErrTipView;
    private TextureStreamVideoView mBandVideoView;

    /**
     * Last course tapped in the band picker; reported through onCourseSelected when the picker is
     * hidden, and stays null until a row other than the selected one is tapped.
     */
    private Course mBandSelectedCourse;
    /**
     * Handed to the counter's playReadyGo in gripTouched; null until setOnReadyGoEndListener is
     * called.
     */
    private BaseCounterView.ReadyGoCallback mReadEndListenter;
    private Animation mTopInAnimation;
    private Animation mRightInAnimation;
    /**
     * Tracks whether the records panel is slid up; starts false, so the first tap on the detail
     * button slides it up.
     */
    private boolean mExpandDetail = false;

    public GymControllerListener getGymControllerListener() {
        return mGymControllerListener;
    }

    public void setGymControllerListener(GymControllerListener listener) {
        this.mGymControllerListener = listener;
    }

    public void setBandCourseSelectCallback(CourseCallback callback) {
        mBandCourseSelectCallback = callback;
    }

    public LandScapeGymRoomControllerView(Context context) {
        this(context, null);
    }

    public LandScapeGymRoomControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain into this one, so initView runs exactly once for every way
     * the view is created.
     */
    public LandScapeGymRoomControllerView(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * Inflates with attachToRoot true, so the layout's views become children of this
     * RelativeLayout and findViewById on this view can reach them.
     */
    private void initView(Context context) {
        mContext = context;

        mTopInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_push_in);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.landscape_gym_room_controller,
                this, true);
        initViews(contentView);
    }

    /**
     * Views and listeners are bound before the device pager is set up; the pager's listeners use
     * mCounterView and mLevelIcon, which bindViews assigns.
     */
    private void initViews(View contentView) {
        bindViews(contentView);
        initDevicePager(contentView);
    }


    private void bindViews(View contentView) {
        // Binds the band picker overlay first, creating mBandAdapter that showBandSelectView later
        // relies on.
        initActionDetailViews(contentView);

        mCloseBtn = (ImageView) contentView.findViewById(R.id.close_btn);
        mInfoBtn = (ImageView) contentView.findViewById(R.id.info_btn);
        mScreenBtn = (ImageView) contentView.findViewById(R.id.screen_btn);
        mMusicBtn = (ImageView) contentView.findViewById(R.id.music_btn);
        mLevelIcon = contentView.findViewById(R.id.level_icon);

        // Close, level, music and screen taps are passed straight to the listener with no null
        // check.
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGymControllerListener.onCloseClicked();
            }
        });

        mInfoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoPreview();
            }
        });


        mLevelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGymControllerListener.onLevelClicked();
            }
        });


        mMusicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGymControllerListener.onMusicClicked();
            }
        });


        mScreenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGymControllerListener.onScreenClicked();
            }
        });

        mGoalProgress = (ProgressBar) contentView.findViewById(R.id.progressBar);
        mGoalTextView = (TextView) contentView.findViewById(R.id.progress_value);

        mTimeLayer = (ViewGroup) contentView.findViewById(R.id.calories_time_ll);
        mTotalCaloriesView = (TextView) contentView.findViewById(R.id.calories_info);
        mTotalTimeView = (TextView) contentView.findViewById(R.id.time_info);
        mStartBtnView = (Button) contentView.findViewById(R.id.start_btn);
        // Start is forwarded only when a listener is set; if the session is not counting yet it
        // also sets isFirstLoad so the session treats the next load as the first one.
        mStartBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGymControllerListener != null) {
                    mGymControllerListener.onStartClicked();
                }
                if (!WorkoutSession.getInstance().isCounting) {
                    WorkoutSession.getInstance().isFirstLoad = true;
                }
            }
        });

        // Looked up on this view rather than contentView; both reach the same children because the
        // layout was attached to this view.
        mErrTipView = (MovementErrTipView) findViewById(R.id.err_tip_view);

        mRecordListView = (EmptyRowsListView) contentView.findViewById(R.id.records_list);
        mPanelLayout = (RelativeLayout) contentView.findViewById(R.id.dragView);
        // Must run after mPanelLayout is bound, since it replaces that view's layout params.
        initPanelLayout();
        mRecordAdapter = new RecordAdapter();
        mRecordListView.setAdapter(mRecordAdapter);

        mDeviceNameView = (TextView) contentView.findViewById(R.id.device_name_txt_view);
        mSelectedCourseName = (TextView) contentView.findViewById(R.id.selected_course_name);
        mBandCourseSelectBtn = contentView.findViewById(R.id.band_course_select_btn);
        mBandCourseSelectBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBandCourseSelectCallback.onShowBandSelect();
            }
        });

        // The counter reports calorie changes back to onCalorieChanged on this view.
        mCounterView = (BaseCounterView) contentView.findViewById(R.id.counter_view);
        mCounterView.setOnCalorieChangedListener(this);

        mSelfHeaderImageView = (CircleImageView) contentView.findViewById(R.id.self_header);
        // The avatar is loaded only when a portrait URL is cached; otherwise the layout's own
        // image stays.
        if (!TextUtils.isEmpty(UserInfoCache.getInstance().getPortrait())) {
            Glide.with(getContext())
                    .load(UserInfoCache.getInstance().getPortrait())
                    .asBitmap()
                    .placeholder(R.drawable.default_profile)
                    .centerCrop()
                    .into(mSelfHeaderImageView);
        }

        mRecordDetailView = (ImageView) contentView.findViewById(R.id.record_detail_btn);

        // Toggles the records panel: when expanded it slides down over 300 ms and shows the up
        // arrow, otherwise it slides up and shows the down arrow, flipping mExpandDetail each
        // time.
        mRecordDetailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpandDetail) {
                    slideDown(mPanelLayout ,300 ,0);
                    mRecordDetailView.setImageResource(R.mipmap.ic_gym_triangle_up);
                    mExpandDetail = false;
                } else {
                    slideUp(mPanelLayout ,300 ,0);
                    mRecordDetailView.setImageResource(R.mipmap.ic_gym_triangle_down);
                    mExpandDetail = true;
                }
            }
        });

        // Counter and error tips start muted.
        mCounterView.setMute(true);
        mErrTipView.setMute(true);

        Log.e("counter" ,mCounterView.toString());
    }


    /**
     * Opens the band course picker: it first plays the saved default course's video and marks the
     * user's course in the list, then slides the overlay up from one own-height below its resting
     * place.
     */
    public void showBandSelectView() {
        selectSavedCourse();
        mBandAdapter.selectUserCourse();
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mActionDetailView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mActionDetailView.startAnimation(animation);
        // Made visible right after the animation starts so the slide is drawn; fill-after holds
        // the end position until onAnimationEnd clears it.
        mActionDetailView.setVisibility(View.VISIBLE);
        mActionDetailView.setClickable(true);
        // The session stays paused while the picker is open; hideBandSelectView clears the flag
        // only once its slide-out finishes.
        WorkoutSession.getInstance().isPaused = true;
    }

    /**
     * Slides the picker down by its own height; hiding, disabling clicks and unpausing all wait
     * for onAnimationEnd, so the overlay stays visible and the session paused for the whole 300
     * ms.
     */
    public void hideBandSelectView() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mActionDetailView.clearAnimation();
                mActionDetailView.setVisibility(View.GONE);
                mActionDetailView.setClickable(false);
                WorkoutSession.getInstance().isPaused = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mActionDetailView.startAnimation(animation);
        // The chosen course is reported at once, before the slide-out ends, and only when both the
        // callback and a selection exist.
        if (mBandCourseSelectCallback != null && mBandSelectedCourse != null) {
            mBandCourseSelectCallback.onCourseSelected(mBandSelectedCourse);
        }
    }

    /**
     * Binds the band picker overlay: an OK button that asks the callback to hide it, a looping
     * preview video and a vertical list of courses.
     */
    private void initActionDetailViews(View contentView) {
        mActionDetailView = (RelativeLayout) contentView.findViewById(R.id.show_action_details_dialog);
        mSelectActionButton = (Button) mActionDetailView.findViewById(R.id.ok_btn);
        mBandVideoView = (TextureStreamVideoView) findViewById(R.id.preview_video);
        mBandCourseRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mSelectActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBandCourseSelectCallback.onHideBandSelect();
            }
        });

        mBandCourseRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        mBandAdapter = new BandActionAdapter(this.getContext());
        mBandCourseRecyclerView.setAdapter(mBandAdapter);
        // Tapping the row that is already selected does nothing; any other row becomes selected,
        // is kept as mBandSelectedCourse and starts its preview video.
        mBandCourseRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mBandCourseRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                if (position != mBandAdapter.getSelectedIndex()) {
                    Course item = mBandAdapter.getCourse(position);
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
     * Loads the resistance-band course list and plays the video of each course whose id equals the
     * cached default id; if none match, the current video is left as it is, and a null list is
     * skipped.
     */
    private void selectSavedCourse() {

        List<Course> categories = new CourseDao(getContext()).getCourseList(DeviceType.RESISTANT_BAND.ordinal());
        if (categories != null) {
            int id = UserInfoCache.getInstance().getBandDefaultCourseId();
            for (Course item : categories) {
                if (item.getId() == id) {
                    setVideo(item);
                }
            }
        }

    }

    /**
     * A null course is ignored; otherwise the course's first indexed video (index 0) is played.
     */
    private void setVideo(Course course) {
        if (course != null) {
            String url = FilePaths.getIndexedVideoUrl(course, 0);
            setVideoView(url);
        }
    }

    private void setVideoView(String url) {
        mBandVideoView.setVideoPath(url);
        mBandVideoView.setLoop(true);
    }

    /**
     * Slides a view up from one own-height below into place over the given duration, after the
     * given start offset in ms; the view is made visible right away.
     */
    public void slideUp(final View view, int duration, int offset) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        animation.setStartOffset(offset);
        animation.setFillEnabled(true);
        // Fill-after keeps the end frame until onAnimationEnd clears the animation, so the view
        // does not jump back in between.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * Mirror of slideUp: the view moves down by its own height, and only when the animation ends
     * is it set GONE and made non-clickable.
     */
    public void slideDown(final View view, int duration, int offset) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(duration);
        animation.setStartOffset(offset);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.GONE);
                view.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Sizes the records panel to 180dp wide and aligns it to the parent's end. In landscape its
     * height is the screen size's y minus 50dp, otherwise the x minus 50dp; for example, a y of
     * 1080 px at 3x density gives 1080 - 150 = 930 px.
     */
    private void initPanelLayout() {
        int orientation = getResources().getConfiguration().orientation;
        int screenWidth = ScreenUtils.getScreenSize(getContext()).x;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPanelHeight = mExpandHeight = ScreenUtils.getScreenSize(getContext()).y - DensityUtil.dpToPx(getContext(), 50f);
        } else {
            mPanelHeight = mExpandHeight = screenWidth - DensityUtil.dpToPx(getContext(), 50f);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(getContext(), 180f), mPanelHeight);
        params.addRule(ALIGN_PARENT_END);
        mPanelLayout.setLayoutParams(params);
    }

    /**
     * Opens the video preview screen with every course of the current category, the category name
     * and the index of the current course.
     */
    private void openVideoPreview() {
        Intent intent = new Intent(getContext(), VideoPreViewActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs the DAO to return an ArrayList, and currentCategory and currentCourse
        // must be set in the session before the info button is tapped.
        ArrayList<Course> videoList = (ArrayList<Course>) new CourseDao(getContext()).getCourseList(WorkoutSession.getInstance().currentCategory.getId());
        bundle.putParcelableArrayList("courselist", videoList);
        bundle.putString("coursetitle", WorkoutSession.getInstance().currentCategory.getName());
        int position = 0;
        Iterator<Course> iterator = videoList.iterator();

        // Counts courses until the id matches; if none matches, position ends equal to the list
        // size.
        while (iterator.hasNext()) {
            Course id = iterator.next();
            if (id.getId() == WorkoutSession.getInstance().currentCourse.getId()) {
                break;
            }

            ++position;
        }

        bundle.putInt("courseinitposition", position);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }


    /**
     * Sets up the horizontal device pager: 100dp padding on each side lets neighbouring items show
     * beside the centered one, and the scroll and layout listeners scale items and choose the
     * centered category.
     */
    private void initDevicePager(View contentView) {
        mDeviceViewPager = (LoopRecyclerViewPager) contentView.findViewById(R.id.viewpager_device);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        int padding = DensityUtil.dpToPx(getContext(), 100f);
        mDeviceViewPager.setPadding(padding, 0, padding, 0);
        mDeviceViewPager.setTriggerOffset(0.15f);
        mDeviceViewPager.setFlingFactor(0.25f);
        mDeviceViewPager.setLayoutManager(linearLayoutManager);
        DeviceAdapter adapter = new DeviceAdapter(mContext, mDeviceViewPager);
        mDeviceViewPager.setAdapter(adapter);
        mDeviceViewPager.setHasFixedSize(true);
        mDeviceViewPager.setLongClickable(true);
        // When scrolling stops, the centered item is selected; any other scroll state only resets
        // the item images and selection marks.
        mDeviceViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        setSelectedDevice(true);
                        break;
                    default:
                        setSelectedDevice(false);
                        break;
                }
            }

            // Scales each visible child between 0.7 and 1.0 by its distance from the centered
            // slot, where padding is the left edge of that slot.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = mDeviceViewPager.getChildCount();
                if (childCount == 0) {
                    return;
                }
                // All children are assumed to share the first child's width.
                int width = mDeviceViewPager.getChildAt(0).getWidth();
                int padding = (mDeviceViewPager.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    //往前看 设置缩放尺寸  大小为0.7~1.0
                    if (v.getLeft() <= padding) {
                        float rate = 0;
                        // Left side example: pager 1000, child 400, padding 300; a child at left
                        // 100 gives rate 200/400 = 0.5 and scale 1 - 0.5*0.3 = 0.85, and a child
                        // further left than -100 gets rate 1 and scale 0.7.
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1.0f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * DEVICE_RATE_DELTA);
                        v.setScaleX(1 - rate * DEVICE_RATE_DELTA);
                    } else {
                        //往后看 设置缩放尺寸  大小为1.0~0.7
                        float rate = 0;
                        // Right side example with the same sizes: a child at left 500 gives rate
                        // (1000-300-500)/400 = 0.5 and scale 0.85; a child past 700 keeps rate 0
                        // and scale 0.7.
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1.0f / v.getWidth();
                        }

                        v.setScaleY(rate * DEVICE_RATE_DELTA + (1 - DEVICE_RATE_DELTA));
                        v.setScaleX(rate * DEVICE_RATE_DELTA + (1 - DEVICE_RATE_DELTA));
                    }
                }
            }
        });
        // After each layout the side items are shrunk to 0.7. With fewer than three children only
        // child 1's height is scaled. With three or more, children 0 and 2 are scaled, and the
        // first such layout also selects the centered device once through isFirstLayoutChange.
        mDeviceViewPager.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                //重新布局后把两侧的view缩小到0.7
                if (mDeviceViewPager.getChildCount() < 3) {
                    if (mDeviceViewPager.getChildAt(1) != null) {
                        mDeviceViewPager.getChildAt(1).setScaleY(0.7f);
                    }
                } else {
                    if (mDeviceViewPager.getChildAt(0) != null) {
                        View v2 = mDeviceViewPager.getChildAt(0);
                        v2.setScaleY(0.7f);
                        v2.setScaleX(0.7f);
                    }
                    if (mDeviceViewPager.getChildAt(2) != null) {
                        View v0 = mDeviceViewPager.getChildAt(2);
                        v0.setScaleY(0.7f);
                        v0.setScaleX(0.7f);
                    }

                    if (!isFirstLayoutChange) {
                        setSelectedDevice(true);
                        isFirstLayoutChange = true;
                    }
                }


            }
        });
    }

    /**
     * Adapter for the device pager, holding the category list read from CategoryDao when it is
     * built.
     */
    public class DeviceAdapter extends RecyclerView.Adapter{
        private final Context context;
        private final RecyclerView recyclerView;
        private List<Category> categories;
        private int selectedIndex = 0;

        public DeviceAdapter(Context context, RecyclerView recyclerView) {
            this(context, recyclerView, 4);
        }

        public DeviceAdapter(Context context, RecyclerView recyclerView, int selectedIndex) {
            this.context = context;
            this.categories = new CategoryDao(context).getCategoryList();
            this.recyclerView = recyclerView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DeviceViewHolder) holder, position);
        }

        public DeviceViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_devices_land, parent, false);
            return new DeviceViewHolder(view);
        }

        /**
         * Shows the selected-style bitmap when the category id equals the session's deviceType
         * ordinal, otherwise the background bitmap, sized to the ImageView's current width and
         * height.
         */
        public void bindHolder(DeviceViewHolder holder, int position) {
            Category category = this.categories.get(position);
            if (category.getId() == WorkoutSession.getInstance().deviceType.ordinal()) {
                holder.deviceImage.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(this.context, category),
                        holder.deviceImage.getWidth(), holder.deviceImage.getHeight()));
            } else {
                holder.deviceImage.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategoryBgPath(this.context, category),
                        holder.deviceImage.getWidth(), holder.deviceImage.getHeight()));
            }

            // The category is stored as the image's tag; setSelectedDevice and resetDeviceItems
            // read it back to learn which category a child shows.
            holder.deviceImage.setTag(category);

        }

        @Override
        public int getItemCount() {
            // A null list yields zero items.
            return this.categories != null ? this.categories.size() : 0;

        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder {
            public final ImageView deviceImage;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                this.deviceImage = (ImageView) itemView.findViewById(R.id.device_img);
            }
        }
    }

    /**
     * Selecting first resets the first three children, then marks the centered child. Deselecting
     * only resets the children.
     */
    private void setSelectedDevice(boolean selected) {
        if (selected) {

            if (selected) {
                Log.e("setSelectedDevice","1111");
                resetDeviceItems();
                // The centered child's image tag supplies the category, so this needs a laid-out
                // child bound by DeviceAdapter.
                View v = CenterChildFinder.findCenterChild(mDeviceViewPager);
                ImageView selectedView = (ImageView) v.findViewById(R.id.device_selected);
                ImageView imageView = (ImageView) v.findViewById(R.id.device_img);
                final Category category = (Category) imageView.getTag();
                mCounterView.setCategory(category);
                selectedView.setVisibility(View.VISIBLE);
                // The level icon is shown only when the category maps to the resistance band.
                if (DeviceType.getTypeByCategoryId(category.getId()) == DeviceType.RESISTANT_BAND) {
                    mLevelIcon.setVisibility(View.VISIBLE);
                } else {
                    mLevelIcon.setVisibility(View.GONE);
                }

                // The listener hears about the category only when it is not the same object as the
                // session's current one and the screen is landscape; the call is posted 50 ms
                // later instead of running inside the scroll callback.
                if (WorkoutSession.getInstance().currentCategory != category
                        && mGymControllerListener != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGymControllerListener.onDeviceSelected(category);
                        }
                    }, 50);
                }
                // Stored after the comparison above, so the next idle scroll on the same item does
                // not notify again.
                WorkoutSession.getInstance().currentCategory = category;
                updateDeviceName();
            } else {
                resetDeviceItems();
            }
        }
    }

    /**
     * For the resistance band, the cached band level is divided by 5 with integer division, so a
     * cached 12 shows "Lv 2" before the category name; other categories show just the name.
     */
    public void updateDeviceName() {
        if (DeviceType.getTypeByCategoryId(WorkoutSession.getInstance().currentCategory.getId()) == DeviceType.RESISTANT_BAND) {
            int maxLevel = 5;
            int level = UserInfoCache.getInstance().getBandLevel() / maxLevel;
            mDeviceNameView.setText("Lv " + level + " " + WorkoutSession.getInstance().currentCategory.getName());
        } else {
            mDeviceNameView.setText(WorkoutSession.getInstance().currentCategory.getName());
        }
    }

    /**
     * Repeats the bindHolder image choice for children 0, 1 and 2 and hides each one's selected
     * mark; children beyond the third are not touched.
     */
    private void resetDeviceItems() {

        if (mDeviceViewPager.getChildAt(0) != null) {
            View v = mDeviceViewPager.getChildAt(0);
            ImageView selectedView = (ImageView) v.findViewById(R.id.device_selected);
            selectedView.setVisibility(View.INVISIBLE);

            ImageView deviceImage = (ImageView) v.findViewById(R.id.device_img);
            Category category = (Category) deviceImage.getTag();
            if (category.getId() == WorkoutSession.getInstance().deviceType.ordinal()) {
                deviceImage.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(getContext(), category),
                        deviceImage.getWidth(), deviceImage.getHeight()));
            } else {
                deviceImage.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategoryBgPath(getContext(), category),
                        deviceImage.getWidth(), deviceImage.getHeight()));
            }
        }

        if (mDeviceViewPager.getChildAt(1) != null) {
            View v = mDeviceViewPager.getChildAt(1);

            ImageView selectedView = (ImageView) v.findViewById(R.id.device_selected);
            selectedView.setVisibility(View.INVISIBLE);

            ImageView deviceImage = (ImageView) v.findViewById(R.id.device_img);
            Category category = (Category) deviceImage.getTag();
            if (category.getId() == WorkoutSession.getInstance().deviceType.ordinal()) {
                deviceImage.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(getContext(), category),
                        deviceImage.getWidth(), deviceImage.getHeight()));
            } else {
                deviceImage.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategoryBgPath(getContext(), category),
                        deviceImage.getWidth(), deviceImage.getHeight()));
            }
        }

        if (mDeviceViewPager.getChildAt(2) != null) {
            View v = mDeviceViewPager.getChildAt(2);

            ImageView selectedView = (ImageView) v.findViewById(R.id.device_selected);
            selectedView.setVisibility(View.INVISIBLE);

            ImageView deviceImage = (ImageView) v.findViewById(R.id.device_img);
            Category category = (Category) deviceImage.getTag();
            if (category.getId() == WorkoutSession.getInstance().deviceType.ordinal()) {
                deviceImage.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(getContext(), category),
                        deviceImage.getWidth(), deviceImage.getHeight()));
            } else {
                deviceImage.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategoryBgPath(getContext(), category),
                        deviceImage.getWidth(), deviceImage.getHeight()));
            }
        }
    }

    /**
     * Shows the mute icon when muted, otherwise the music icon.
     */
    public void setMusicBtn(boolean isMute) {
        if (isMute) {
            mMusicBtn.setImageResource(R.mipmap.ic_white_mute);
        } else {
            mMusicBtn.setImageResource(R.mipmap.ic_white_music);
        }

    }

    private boolean isFirstLayoutChange;
    private ViewGroup mTimeLayer;
    private BaseCounterView mCounterView;

    /**
     * Scale change between the centered item (1.0) and a fully side item (0.7).
     */
    private final float DEVICE_RATE_DELTA = 0.3f;


    public void setOnReadyGoEndListener(BaseCounterView.ReadyGoCallback callback) {
        mReadEndListenter = callback;
    }


    /**
     * Called when a grip is touched: turns on error checking, shows the counter and hides the
     * pager while keeping its layout space. The centered item is repainted with the current
     * category's selected image.
     */
    public void gripTouched(DeviceType deviceType) {
        mErrTipView.setCheckErrState(true);
        int lastVisibility = mCounterView.getVisibility();
        mCounterView.setVisibility(View.VISIBLE);
        // Ready-go plays only when this view is visible and the counter was not already visible,
        // so repeated touches while counting do not replay it.
        if (getVisibility() == View.VISIBLE && lastVisibility != View.VISIBLE) {
            mCounterView.playReadyGo(mReadEndListenter);
        }
        mCounterView.setDeviceType(deviceType);

        mDeviceViewPager.setVisibility(INVISIBLE);
        View child = CenterChildFinder.findCenterChild(mDeviceViewPager);
        ImageView imageView = (ImageView) child.findViewById(R.id.device_img);
        imageView.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(getContext(), WorkoutSession.getInstance().currentCategory),
                imageView.getWidth(), imageView.getHeight()));
    }

    /**
     * Reverses gripTouched: hides the counter, shows the pager again and refreshes the records
     * list from the session.
     */
    public void gripUnTouch() {
        mCounterView.setVisibility(RecyclerView.GONE);
        mDeviceViewPager.setVisibility(RecyclerView.VISIBLE);
        mRecordAdapter.notifyDataSetChanged();

        Log.e("counterlandscape","gripUnTouch");
    }

    /**
     * Scrolls the pager so it shows the given device. For example, position 9 wraps to 9 % 4 = 1;
     * a device with ordinal 3 gives offset 3 - 1 - 1 = 1, so the pager scrolls to 10.
     */
    public void gripDeviceChanged(DeviceType deviceType) {

        int current = mDeviceViewPager.getCurrentPosition();

        int adapterCurrent = current % 4;
        int offset = deviceType.ordinal() - 1 - adapterCurrent;
        if (offset != 0) {
            mDeviceViewPager.smoothScrollToPosition(current + offset);
        } else {
            View child = CenterChildFinder.findCenterChild(mDeviceViewPager);
            ImageView imageView = (ImageView) child.findViewById(R.id.device_img);
            imageView.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategorySelectPath(getContext(), WorkoutSession.getInstance().currentCategory),
                    imageView.getWidth(), imageView.getHeight()));
        }
    }

    /**
     * Repaints the centered item with the current category's background image.
     */
    public void gripNoDevice() {
        View child = CenterChildFinder.findCenterChild(mDeviceViewPager);
        ImageView imageView = (ImageView) child.findViewById(R.id.device_img);
        imageView.setImageBitmap(BitmapUtils.loadBitmap(FilePaths.getCategoryBgPath(getContext(), WorkoutSession.getInstance().currentCategory),
                imageView.getWidth(), imageView.getHeight()));
    }

    /**
     * Shows the session's sessionCount formatted as hours and minutes.
     */
    public void updateTotalTimeView() {
        mTotalTimeView.setText(DateUtils2.formatHourMinute(WorkoutSession.getInstance().sessionCount));
    }

    /**
     * While connected, the time and calorie row replaces the start button; when disconnected the
     * start button returns.
     */
    public void btStatusChanged(boolean isConnected) {
        if (isConnected) {
            mTimeLayer.setVisibility(VISIBLE);
            mStartBtnView.setVisibility(GONE);
        } else {
            mTimeLayer.setVisibility(GONE);
            mStartBtnView.setVisibility(VISIBLE);
        }
    }

    /**
     * A null course leaves the view unchanged; otherwise the name is shown, and the band course
     * button appears only when DeviceType.getType of the course id is the resistance band.
     */
    public void setCurrentCourse(Course course) {
        if (course != null) {
            mSelectedCourseName.setText(course.getName());
            if (DeviceType.getType(course.getId()) == DeviceType.RESISTANT_BAND) {
                mBandCourseSelectBtn.setVisibility(VISIBLE);
            } else {
                mBandCourseSelectBtn.setVisibility(GONE);
            }
        }
    }

    /**
     * Same pager offset math as gripDeviceChanged, but nothing is repainted when the offset is
     * already zero.
     */
    public void setCurrentDevice(DeviceType deviceType) {
        int current;
        int adapterCurrent;
        int offset;
        current = this.mDeviceViewPager.getCurrentPosition();
        adapterCurrent = current % 4;
        offset = deviceType.ordinal() - 1 - adapterCurrent;
        if (offset != 0) {
            mDeviceViewPager.smoothScrollToPosition(current + offset);
        }
    }

    /**
     * Daily goal progress is the sum of the session's totalTime and actionCount over the level's
     * daily calorie target. For example, 150000 over 300000 gives ratio 50 and text "150/300" with
     * the calorie unit after each number.
     */
    public void updateDailyGoalUI() {

        int totalTime = WorkoutSession.getInstance().totalTime;
        int actionCalorie = WorkoutSession.getInstance().actionCount;
        int totalCalories = totalTime + actionCalorie;
        int goalCalories = 0;
        int ratio = 0;

        // With no training level or a zero target, ratio and goal stay 0, which also avoids
        // dividing by zero.
        if (WorkoutSession.getInstance().trainingLevel != null) {
            if (WorkoutSession.getInstance().trainingLevel.getDailyCaloriesExpend() != 0) {
                goalCalories = WorkoutSession.getInstance().trainingLevel.getDailyCaloriesExpend();
                ratio = totalCalories * 100 / goalCalories;
            }
        }

        mGoalProgress.setProgress(ratio);
        mGoalTextView.setText(totalCalories / 1000 + getResources().getString(R.string.calorie)
                + "/" + goalCalories / 1000 + getResources().getString(R.string.calorie));

    }

    /**
     * Counter callback: the first event with positive calories and score marks the current
     * record's start if it has none yet; then the total goes to the listener and the action
     * calories are shown in thousands.
     */
    public void onCalorieChanged(int actionCalorie, int score, int totalCalories) {

        if (actionCalorie > 0 && score > 0) {
            if (WorkoutSession.getInstance().currentRecord != null && WorkoutSession.getInstance().currentRecord.getStartTime() <= 0) {
                WorkoutSession.getInstance().currentRecord.markStart();
            }

        }

        // The listener is called without a null check, so it must be set before the counter can
        // fire.
        mGymControllerListener.onCalorieUpdated(totalCalories);
        WorkoutSession.getInstance().actionCount = actionCalorie;
        mTotalCaloriesView.setText(WorkoutSession.getInstance().actionCount / 1000 + " " + getResources().getString(R.string.calorie));
        updateDailyGoalUI();

    }

    /**
     * Exposes the counter view as the CountDisplay that callers feed counts into.
     */
    public CountDisplay getLandscapeDisplayer() {
        return mCounterView;
    }

    /**
     * Lists the session's action records straight from WorkoutSession, so notifyDataSetChanged is
     * enough to pick up new records.
     */
    class RecordAdapter extends BaseAdapter {
        RecordAdapter() {
        }

        public int getCount() {
            return WorkoutSession.getInstance().actionRecords == null ? 0 : WorkoutSession.getInstance().actionRecords.size();
        }

        public Object getItem(int position) {
            return this.getRecord(position);
        }

        /**
         * Reads the live session list; positions stay valid only while getCount still reflects
         * that list.
         */
        public WorkoutSession.ActionRecord getRecord(int position) {
            return WorkoutSession.getInstance().actionRecords.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Reuses convertView with a tag-held holder, so inflating and findViewById run only for
         * new rows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LandScapeGymRoomControllerView.RecordAdapter.RecordViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.quickstart_record_item_land_layout, null);
                holder = new LandScapeGymRoomControllerView.RecordAdapter.RecordViewHolder();
                holder.rankView = (TextView) convertView.findViewById(R.id.column1);
                holder.countView = (TextView) convertView.findViewById(R.id.column3);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.column2);
                holder.durationView = (TextView) convertView.findViewById(R.id.column4);
                convertView.setTag(holder);
            } else {
                holder = (LandScapeGymRoomControllerView.RecordAdapter.RecordViewHolder) convertView.getTag();
            }

            WorkoutSession.ActionRecord record = this.getRecord(position);
            // Rank counts down from the top, so with 3 records the rows read 3, 2, 1.
            holder.rankView.setText("" + (getCount() - position));
            holder.countView.setText("" + record.getTotalCount());
            this.setTypeIcon(record.deviceType, holder.typeIcon);
            holder.durationView.setText(DateUtils2.formatHourMinute(record.getDurationSeconds()));
            return convertView;
        }

        /**
         * Sets a 32dp icon for push-up, jump rope, ab wheel or resistance band; any other type
         * leaves the ImageView unchanged.
         */
        private void setTypeIcon(DeviceType type, ImageView subImage) {
            switch (type) {
                case PUSH_UP:
                    subImage.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_pu, DensityUtil.dpToPx(getContext(), 32f), DensityUtil.dpToPx(getContext(), 32f)));
                    break;
                case JUMP_ROPE:
                    subImage.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_rope, DensityUtil.dpToPx(getContext(), 32f), DensityUtil.dpToPx(getContext(), 32f)));
                    break;
                case AB_WHEEL:
                    subImage.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_wheel, DensityUtil.dpToPx(getContext(), 32f), DensityUtil.dpToPx(getContext(), 32f)));
                    break;
                case RESISTANT_BAND:
                    subImage.setImageBitmap(BitmapUtils.loadResourceBitmap(R.mipmap.db_band, DensityUtil.dpToPx(getContext(), 32f), DensityUtil.dpToPx(getContext(), 32f)));
            }

        }

        /**
         * Holds one row's four column views so getView does not search for them again.
         */
        class RecordViewHolder {
            private TextView rankView;
            private TextView countView;
            private ImageView typeIcon;
            private TextView durationView;

            RecordViewHolder() {
            }
        }
    }
}
