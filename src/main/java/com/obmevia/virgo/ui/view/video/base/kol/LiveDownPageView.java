/*
 * Builds a bottom panel that slides up and down over its parent, holding four course-list pages
 * under a row of icon tabs plus an ExerciseEventConfigView. The constructor inflates the layout,
 * creates one CourseListFragment per icon, wraps them in CourseFragmentAdapter and then wires the
 * views in initViews, so the fragment list is filled before the adapter reaches the pager.
 * Clicking a course in any page opens the config view for that course, and initLiveRoom passes the
 * room id to the same config view. show and hide animate the panel vertically, and hide reports
 * its progress through an optional HideListener.
 */
package com.obmevia.virgo.ui.view.video.base.kol;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.HideListener;

public class LiveDownPageView extends RelativeLayout {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds one fragment per entry in resIds after construction; the adapter reads it by index 0
     * to 3.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private CourseFragmentAdapter mAdapter;
    private TabLayout mTabLayout;
    /**
     * One icon per tab, in page order: index i is both the tab position and the ViewPager page
     * index.
     */
    private int[] resIds = {
            R.drawable.push_up_img_tab_item,
            R.drawable.rope_img_tab_item,
            R.drawable.ab_wheel_img_tab_item,
            R.drawable.band_img_tab_item
    };
    private ViewPager mViewPager;
    public LiveEventCreateListener mOnLiveEventCreateListener;
    private ImageView mHideImageView;
    private ExerciseEventConfigView mExerciseEventConfigView;
    private String mRoomId;
    /**
     * Optional; hide checks it for null before each callback.
     */
    public HideListener mOnPageHideListener;

    public LiveEventCreateListener getOnLiveEventCreateListener() {
        return mOnLiveEventCreateListener;
    }

    public void setOnLiveEventCreateListener(LiveEventCreateListener onLiveEventCreateListener) {
        mOnLiveEventCreateListener = onLiveEventCreateListener;
    }

    public HideListener getOnPageHideListener() {
        return mOnPageHideListener;
    }

    public void setOnPageHideListener(HideListener onPageHideListener) {
        mOnPageHideListener = onPageHideListener;
    }

    public LiveDownPageView(Context context) {
        this(context, null);
    }

    public LiveDownPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveDownPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mLayoutInflater.inflate(R.layout.live_down_page_view, this);


        // i runs from 1 to resIds.length, so newInstance receives 1-based values while pages are
        // 0-based: page 0 holds newInstance(1) and page 3 holds newInstance(4).
        for (int i = 1; i <= resIds.length; i++) {

            final CourseListFragment fragment = CourseListFragment.newInstance(i);
            mFragmentList.add(fragment);
            // The listener reads mExerciseEventConfigView at click time, so it works even though
            // initViews assigns that field later in the constructor.
            fragment.setCourseClickListener(new CourseListFragment.CourseClickListener() {
                @Override
                public void onCourseClick(Course course) {
                    mExerciseEventConfigView.show(course);
                }
            });
        }

        // The cast requires the context to be a FragmentActivity; any other context throws
        // ClassCastException here. The adapter keeps a reference to mFragmentList itself.
        mAdapter = new CourseFragmentAdapter(((FragmentActivity) mContext).
                getSupportFragmentManager(), mFragmentList);

        // Must run after the adapter exists, because initViews hands mAdapter to the ViewPager.
        initViews();
    }

    /**
     * Relies on construction having set mExerciseEventConfigView; the id is stored and forwarded
     * unchanged.
     */
    public void initLiveRoom(String roomId) {
        mRoomId = roomId;
        mExerciseEventConfigView.bindRoom(mRoomId);

    }

    private void initViews() {
        mHideImageView = (ImageView) findViewById(R.id.img_hide);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        mExerciseEventConfigView = (ExerciseEventConfigView) findViewById(R.id.exercise_event_config_view);

        mViewPager.setAdapter(mAdapter);

        // Tabs are added by hand rather than generated from the pager, so the two listeners below
        // are what keep tab selection and page position in step in both directions.
        initTabs();

        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mHideImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }


    private void initTabs() {
        for (int i = 0; i < resIds.length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            // Each tab gets its own inflated custom view, whose image_view shows resIds[i].
            View view = mLayoutInflater.inflate(R.layout.device_tab_layout, null);
            tab.setCustomView(view);
            ((ImageView) view.findViewById(R.id.image_view)).setImageResource(resIds[i]);
            mTabLayout.addTab(tab);
        }
    }

    // 利用插值器实现出现和隐藏的加速、减速效果
    public void show() {
        Log.e("LiveDownPageView", "show");
        // Moves vertically from one full own height below (1.0) to the resting place (0.0), so the
        // panel rises from the bottom over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the slide is drawn; the end position equals the
                // layout position, so no fill-after is needed.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(translateAnimation);
    }

    public void hide() {
        Log.e("LiveDownPageView", "hide");
        // Reverse of show: from 0.0 down to one own height below, in 250 ms, slightly faster than
        // showing.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(250);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Kept visible while sliding out, then the listener learns that hiding began.
                setVisibility(View.VISIBLE);
                if (mOnPageHideListener != null) {
                    mOnPageHideListener.onStartHide();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The config panel is hidden too, so the next show starts with only the course
                // pages. Setting this view INVISIBLE also keeps it from being seen snapping back,
                // since this animation has no fill-after.
                mExerciseEventConfigView.setVisibility(View.INVISIBLE);
                setVisibility(View.INVISIBLE);
                if (mOnPageHideListener != null) {
                    mOnPageHideListener.onHidden();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(translateAnimation);
    }

    /**
     * Serves the fixed four pages from the shared fragment list; the list must hold at least four
     * fragments or getItem throws.
     */
    class CourseFragmentAdapter extends FragmentPagerAdapter {
        private final int pageCount = 4;
        private List<Fragment> fragments;


        public CourseFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;

            // With getCount returning 4, positions run 0 to 3 and the modulo leaves them
            // unchanged, e.g. position 2 gives fragments.get(2); the default branch is reached
            // only for a negative position.
            switch (position % pageCount) {
                case 0:
                    f = fragments.get(0);
                    break;
                case 1:
                    f = fragments.get(1);
                    break;
                case 2:
                    f = fragments.get(2);
                    break;
                case 3:
                    f = fragments.get(3);
                    break;
                default:
                    f = fragments.get(0);
                    break;

            }
            return f;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    public interface LiveEventCreateListener {
    }
}
