/*
 * Previews course videos, with a ViewPager of courses above a detail fragment whose placement
 * follows screen orientation. initViews finds the views and lays them out for the current
 * orientation. It then binds this activity to the shared CourseVideoPlayerState singleton and asks
 * it to show the current video. showCourses and setCurrentPage are public and are not called
 * within this class. Page selections are forwarded to the presenter's refreshFragment, and
 * onDestroy calls its release.
 */
package com.obmevia.virgo.ui.activity.quickstart;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.CourseVideoDetailFragment;

import java.util.List;

import app.ui.adapter.CoursePagerAdapter;
import app.ui.adapter.CourseVideoPlayerState;
import app.ui.adapter.ScreenUtils;

public class VideoPreViewActivity extends BaseActivity{

    private FrameLayout fragmentContainer;
    private ViewPager viewPager;
    public TextView titleView;

    public CoursePagerAdapter pagerAdapter;
    public CourseVideoPlayerState presenter;
    public CourseVideoDetailFragment detailFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_pre_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
    }

    private void initViews() {
        // 必须先初始化fragment容器，否则updateLayoutForOrientation()会出现空指针
        fragmentContainer = (FrameLayout) findViewById(R.id.video_pre_view_fragment);
        titleView= (TextView) findViewById(R.id.toolbar_title);
        viewPager = (ViewPager) findViewById(R.id.viewpager_course);


        // Runs before the pager and presenter are set up, so the fragment for the current
        // orientation is committed first.
        updateLayoutForOrientation();
        //初始化viewpager
        pagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        //初始化presenter
        presenter = CourseVideoPlayerState.getInstance();
        presenter.bindActivity(this);
        presenter.showCurrentVideo();



    }


    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * 展示数据
     * @param list
     * @param selectedPosition
     */
    public void showCourses(List<Course> list, int selectedPosition) {
        // The adapter receives the new list and selection, and notifyDataSetChanged then makes the
        // pager rebuild its pages.
        pagerAdapter.setCourses(list,selectedPosition);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 展示被选中的数据
     * @param page
     */
    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    private void setListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only settled page selections reach the presenter; the scroll callbacks are left
                // empty.
                presenter.refreshFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toolbar navigation closes the activity directly.
                finish();
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the orientation layout whenever a configuration change is delivered to the
        // live activity, such as a rotation.
        updateLayoutForOrientation();
    }

    private void updateLayoutForOrientation() {
        // Orientations other than landscape and portrait leave the layout unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later the status bar turns translucent and transparent. Together
                // with the hidden toolbar and full-size container, this lets the landscape
                // fragment fill the screen.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                setStatusBarColor(Color.TRANSPARENT);
            }
            toolbar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            fragmentContainer.setLayoutParams(params);
            showFragment("landscape_fragment");

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Clears the translucent flag and calls initStatusBar to restore the normal status
                // bar.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                initStatusBar();
            }
            toolbar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                //获取头部工具栏、状态栏、以及视频高度并顶下去
            params.setMargins(0, (int) (ScreenUtils.getActionBarHeight(this) + ScreenUtils.getStatusBarHeight(this) + getWindowManager().getDefaultDisplay().getWidth() * 9 / 16 + 0.5f), 0, 0);
            fragmentContainer.setLayoutParams(params);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            showFragment("portrait_fragment");
        }
    }

    private void showFragment(String tag) {

        // Reuses a fragment already registered under the tag and otherwise creates one. Either
        // way, it replaces whatever the container holds.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            detailFragment = new CourseVideoDetailFragment();
        } else {
            detailFragment = (CourseVideoDetailFragment) getSupportFragmentManager().findFragmentByTag(tag);
        }

        // commitAllowingStateLoss lets the transaction go through without throwing even if it runs
        // after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.video_pre_view_fragment, detailFragment, tag).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear.
        return true;
    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindActivity in initViews.
        presenter.release();
    }
}
