/*
 * Shows a two-page monthly ranking screen and keeps a header in step with the visible page. The
 * header holds the month name, the portrait, the calories and the rank. Two PageFragment pages
 * report through one shared listener into updateMyRank. That method caches each page's last
 * non-null rank in tabRanks and redraws the header only for the current page. Swiping reads that
 * cache back, so the header changes without waiting for a new report. The share menu item builds
 * RankShareDialog from selectedTab, myRank, myScore and myValue.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.rank.RankingBean;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.adapter.rank.PageFragment;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.DateUtils2;
import com.bumptech.glide.Glide;
import app.ui.adapter.RankShareDialog;
import app.ui.adapter.TabPagerAdapter;

/**
 * Monthly ranking screen with an everyone tab and a friends tab. The header shows the user's own
 * calories and rank reported by the visible tab's fragment.
 */
public class RankingActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    private static final String TAG = RankingActivity.class.getSimpleName();
    private TextView toolbarTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TextView monthView;
    private TextView caloriesView;
    private TextView rankView;
    private CircleImageView userIcon;
    private TextView rankTopView;
    /**
     * Page index that the header and the share check use; 0 or 1, matching the order in which
     * pages are added to the adapter below.
     */
    private int selectedTab = 0;  // start from everyone

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.default_bg_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The up arrow just finishes this activity instead of navigating to a parent screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundResource(R.color.default_bg_color);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An extra show_friend_tab of true starts on page 1; a missing or false extra keeps page
        // 0.
        selectedTab = getIntent().getBooleanExtra("show_friend_tab", false) ? 1 : 0;

        initViews();
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.ranking);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        monthView = (TextView) findViewById(R.id.month);
        userIcon = (CircleImageView) findViewById(R.id.user_icon);
        caloriesView = (TextView) findViewById(R.id.calories);
        rankView = (TextView) findViewById(R.id.rank);
        rankTopView = (TextView) findViewById(R.id.rankTop);

        monthView.setText(DateUtils2.getCurrentMonthName());
        // TextUtils.isEmpty also covers null, so a missing portrait skips Glide and leaves the
        // image the layout gives.
        if (!TextUtils.isEmpty(UserInfoCache.getInstance().getPortrait())) {
            Glide.with(this).load(UserInfoCache.getInstance().getPortrait()).into(userIcon);
        }

        // Both fragments share this listener. Each callback stores its tab's rank, and only the
        // visible tab's callback updates selectedTab and myRank. myScore and myValue are kept apart
        // by callback kind.
        pageListener = new PageFragment.RankListener() {
            @Override
            public void onGlobalRankChanged(int selectedTab, RankingBean myRank, double myScore) {
                updateMyRank(selectedTab, myRank);
                // Written even when the report came from a hidden page, so it holds the latest
                // global score rather than necessarily the visible page's.
                RankingActivity.this.myScore = myScore;
            }

            @Override
            public void onFriendRankChanged(int selectedTab, RankingBean myRank, int myValue) {
                updateMyRank(selectedTab, myRank);
                RankingActivity.this.myValue = myValue;
            }
        };

        // tab 0 is everyone, tab 1 is friends
        final PageFragment friendFragment = PageFragment.newInstance(1);
        // Creation order does not matter: the addTab order below puts everyone at position 0 and
        // friends at 1, which must match the indexes given to newInstance and the tabRanks slots.
        friendFragment.setListener(pageListener);
        final PageFragment everyoneFragment = PageFragment.newInstance(0);
        everyoneFragment.setListener(pageListener);
        pagerAdapter.addTab(everyoneFragment, getString(R.string.everyone));
        pagerAdapter.addTab(friendFragment, getString(R.string.friend));
        // The adapter is set before setupWithViewPager so the TabLayout can build one tab per
        // adapter page.
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                rankTopView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                // Cleared first so that, if the new page has nothing cached, sharing is refused
                // instead of using the other page's rank; the header text then keeps its old
                // values.
                myRank = null;
                // The position indexes tabRanks directly, which holds only as long as there are
                // exactly two pages.
                updateMyRank(position, tabRanks[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Page 0 is already current after setAdapter, so only page 1 needs a switch; the listener
        // above is attached first and sees it.
        if (selectedTab > 0) {
            viewPager.setCurrentItem(selectedTab);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false, so this handler consumes no menu click; sharing is handled in
        // onOptionsItemSelected.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("onOptionsItemSelected", item.getItemId() + "");
        switch (item.getItemId()) {
            case R.id.share_btn:
                showShareDialog();
                break;
            default:
                break;
        }
        // The share case also reaches the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private PageFragment.RankListener pageListener;
    private RankingBean myRank;
    /**
     * Last non-null rank reported per page, indexed by page position, read back when the user
     * swipes.
     */
    private final RankingBean[] tabRanks = new RankingBean[2];
    private double myScore;
    private int myValue;
    private RankShareDialog shareDialog;

    private void showShareDialog() {
        // Refused on the everyone page, and when the visible page has no rank yet, for example
        // right after swiping to a page with nothing cached.
        if (selectedTab == 0 || myRank == null) {
            Toast.makeText(getApplicationContext(), R.string.cannot_share, Toast.LENGTH_SHORT).show();
            return;
        }
        // myScore and myValue are both passed whatever the tab; each holds the last value from its
        // own callback kind.
        shareDialog = new RankShareDialog(this, selectedTab, myRank, myScore, myValue);
        shareDialog.show();
    }

    /**
     * A report from a tab that is not visible is only stored. For the visible tab, a null rank
     * leaves the header and myRank as they were, but selectedTab is still overwritten.
     */
    private void updateMyRank(int selectedTab, RankingBean rank) {
        if (rank != null) {
            // Cached before the visibility check so a hidden page's report is ready when the user
            // swipes to it.
            tabRanks[selectedTab] = rank;
        }
        if (selectedTab != viewPager.getCurrentItem()) {
            return;
        }
        this.selectedTab = selectedTab;
        if (rank != null) {
            this.myRank = rank;
            caloriesView.setText(CalorieFormatter.formatCalories(rank.getScore()));
            String rankString = null;
            // A ranking of 7 shows "#7"; a ranking of 0 or less shows ">50" on page 0 and "-" on
            // page 1.
            if (rank.getRanking() > 0) {
                rankString = "#" + rank.getRanking();
            } else if (selectedTab == 0) {
                rankString = ">50";
            } else {
                rankString = "-";
            }
            rankView.setText(rankString);
        }
    }
}
