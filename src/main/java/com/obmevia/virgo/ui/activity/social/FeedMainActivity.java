/*
 * Hosts three feed fragments, featured, following and recent, in a ViewPager kept in step with a
 * CommonTabLayout. EventBus events received on the main thread pass deletes and updates to all
 * three fragments, and new-post events control a dot on the following tab. The featured fragment
 * is built with a feed id from the intent or saved state. The camera button opens
 * SharePostActivity. A new intent with "add_post" jumps to the recent tab and refreshes it.
 */
package com.obmevia.virgo.ui.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.model.event.FeedDeleteEvent;
import com.obmevia.virgo.model.event.FeedUpdateEvent;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.FeaturedFeedListFragment;
import com.obmevia.virgo.ui.fragment.FollowingFeedFragment;
import com.obmevia.virgo.ui.fragment.RecentFeedFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.widget.MsgView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.MainPagerAdapter;
import com.flyco.tablayout.listener.CustomTabEntity;
import app.ui.adapter.TabItem;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class FeedMainActivity extends BaseActivity {
  private TextView titleView;
  private ViewPager viewPager;
  private CommonTabLayout tabLayout;
  private MainPagerAdapter tabAdapter;
  private RecentFeedFragment recentFragment;
  private FeaturedFeedListFragment featuredFragment;
  private FollowingFeedFragment followingFragment;
  private ImageView menuButton;

  /**
   * The insertion order fixes the tab indices: 0 featured, 1 following, 2 recent. The literal 1s
   * and 2s below rely on this order.
   */
  private List<Fragment> fragments = new ArrayList<>();
  private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

  private long featuredFeedId = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_feed_main;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      featuredFeedId = savedInstanceState.getLong("featured_feedid", 0);
    } else {
      featuredFeedId = getIntent().getLongExtra("featured_feedid", 0);
    }

    // Registered before the fragments exist. The event handler reaches them through the fields,
    // which onCreate sets before it returns.
    EventBus.getDefault().register(this);
    featuredFragment = FeaturedFeedListFragment.newInstance(featuredFeedId);
    followingFragment = FollowingFeedFragment.newInstance();
    recentFragment = RecentFeedFragment.newInstance();

    fragments.add(featuredFragment);
    fragments.add(followingFragment);
    fragments.add(recentFragment);

    // MainPagerAdapter is built from fragments, so the list must be filled first.
    initViews();
    bindMenuButton();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong("featured_feedid", featuredFeedId);
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent.hasExtra("add_post")) {
      // Index 2 is the recent tab. Passing false switches without the scroll animation before the
      // refresh starts.
      viewPager.setCurrentItem(2, false);
      recentFragment.startRefresh();
    }
  }

  private void initViews() {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    titleView = (TextView) findViewById(R.id.toolbar_title);
    titleView.setText(R.string.title_activity_feed_list);
    menuButton = (ImageView) findViewById(R.id.toolbar_menu);
    menuButton.setVisibility(View.VISIBLE);
    menuButton.setBackgroundResource(R.mipmap.ic_photo_camera_white_24dp);
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    tabAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, fragments);
    viewPager.setAdapter(tabAdapter); // ViewPager Adapter for switch and management
    tabLayout = (CommonTabLayout) findViewById(R.id.tabs);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FeedMainActivity.this.finish();
      }
    });

    // add tab label
    for (int i = 0; i < tabAdapter.getCount(); i++) {
      tabEntities.add(new TabItem(String.valueOf(tabAdapter.getPageTitle(i)), 0, 0));
    }
    tabLayout.setTabData(tabEntities);
    tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        // Tab clicks move the pager, and onPageSelected moves the tab back, so either control
        // keeps the other in step.
        viewPager.setCurrentItem(position);
      }

      @Override
      public void onTabReselect(int position) {
      }
    });

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        tabLayout.setCurrentTab(position);
        // Arriving on the following tab triggers a refresh only while its dot is showing.
        if (position == 1) {
          MsgView msgView = tabLayout.getMsgView(1);
          if (msgView !=null && msgView.getVisibility() == View.VISIBLE) {
            followingFragment.refresh();
          }
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // The dot can be switched on from the launch intent before any bus event arrives.
    if (getIntent().getBooleanExtra("new_post_event", false)) {
      showNewPostDot(true);
    }
  }

  public void onEventMainThread(Object event) {
    if (event.getClass() == FeedDeleteEvent.class) {
      long id = ((FeedDeleteEvent) event).feedId;
      // Deletes and updates go to all three fragments, because the same feed can appear in more
      // than one list.
      featuredFragment.removeFeed(id);
      followingFragment.removeFeed(id);
      recentFragment.removeFeed(id);
    } else if (event.getClass() == FeedUpdateEvent.class) {
      followingFragment.updateFeed((FeedUpdateEvent) event);
      recentFragment.updateFeed((FeedUpdateEvent) event);
      featuredFragment.updateFeed((FeedUpdateEvent) event);
    } else if (event.getClass() == Event.NewFeedEvent.class) {
      showNewPostDot(true);
      // refresh automatically
      if (tabLayout.getCurrentTab() == 1) {
        followingFragment.refresh();
      }
    } else if (event.getClass() == Event.NoFeedEvent.class) {
      // A no-feed event hides the dot only while the following tab is selected. On other tabs the
      // dot stays.
      if (tabLayout.getCurrentTab() == 1) {
        showNewPostDot(false);
      }
    }
  }

  /**
   * Tab 1 is the following tab. Its dot margins are set before showing the dot, and hideMsg clears
   * it.
   */
  private void showNewPostDot(boolean on) {
    if (on) {
      tabLayout.setMsgMargin(1, 5, 5);
      tabLayout.showDot(1);
    } else {
      tabLayout.hideMsg(1);
    }
  }

  private void bindMenuButton() {
    menuButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
          startActivity(new Intent(FeedMainActivity.this, SharePostActivity.class));
      }
    });
  }
}
