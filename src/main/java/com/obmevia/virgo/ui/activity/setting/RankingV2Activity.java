/*
 * Shows a two-page ranking screen with a type spinner, a history dialog, a share button and a
 * header. The header shows the user's portrait, a marker when getIAmKol returns 1, and the last
 * reported score and rank. Two PageFragmentV2 pages share one callback. Calorie reports go through
 * updateMyRank into myRank and myScore; reports carrying a type go through updateMyRankByType into
 * myCountRank and myCount. Any report redraws the header whatever page is visible. The current
 * page is saved to UserInfoCache, and sharing hands all stored values to RankShareDialog.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.rank.RankingBean;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.adapter.rank.PageFragmentV2;
import com.obmevia.virgo.ui.fragment.rank.MonthRankDialogFragment;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import app.ui.adapter.CalorieFormatter;
import app.ui.adapter.DateUtils2;
import com.bumptech.glide.Glide;
import app.ui.adapter.RankShareDialog;
import app.ui.adapter.TabPagerAdapter;
import app.ui.adapter.ToastUtils;

public class RankingV2Activity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    private static final String TAG = RankingV2Activity.class.getSimpleName();
    private TextView toolbarTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TextView monthView;
    private View historyView;
    private Spinner typeSpinner;
    private TextView caloriesView;
    private TextView rankView;
    private CircleImageView userIcon;
    private ImageView kolIcon;
    private TextView rankTopView;
    private ImageView shareButton;
    private ArrayAdapter rankTypeAdapter;
    /**
     * Set at start-up and afterwards only by fragment callbacks, never by swiping, so it names the
     * page that reported last.
     */
    private int selectedTab = 0;  // start from everyone
    private ListView listView = null;
    /**
     * Fragment tag for the month history dialog.
     */
    private final String rankTag = "rank";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_v2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // show_friend_tab of true forces page 1; otherwise the page saved by onPageSelected on an
        // earlier visit is reopened.
        selectedTab = getIntent().getBooleanExtra("show_friend_tab", false) ? 1 : UserInfoCache.getInstance().getLastShowRankRange();

        initViews();
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.GONE);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        monthView = (TextView) findViewById(R.id.month);
        userIcon = (CircleImageView) findViewById(R.id.user_icon);
        kolIcon = (ImageView) findViewById(R.id.img_isKol);
        caloriesView = (TextView) findViewById(R.id.calories);
        rankView = (TextView) findViewById(R.id.rank);
        rankTopView = (TextView) findViewById(R.id.rankTop);
        historyView = findViewById(R.id.history);
        // Sharing is started from this layout button rather than a menu item; onCreateOptionsMenu
        // inflates nothing here.
        shareButton = (ImageView) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        monthView.setText(DateUtils2.getCurrentMonthName());
        if (!TextUtils.isEmpty(UserInfoCache.getInstance().getPortrait())) {
            Glide.with(this).load(UserInfoCache.getInstance().getPortrait()).into(userIcon);
        }

        // Only a value of exactly 1 shows the marker; any other value hides it.
        if (UserInfoCache.getInstance().getIAmKol() == 1) {
            kolIcon.setVisibility(View.VISIBLE);
        } else {
            kolIcon.setVisibility(View.GONE);
        }

        // The two Updated methods feed updateMyRank and the two Loaded methods feed
        // updateMyRankByType. myScore is shared by both score-style callbacks and myCount by both
        // position-style ones, so the latest call of either kind wins.
        pageListener = new PageFragmentV2.Callback() {
            @Override
            public void onRankingUpdated(int selectedTab, RankingBean myRank,double myScore) {
                updateMyRank(selectedTab, myRank);
                RankingV2Activity.this.myScore = myScore;
            }

            @Override
            public void onRankingUpdatedByPosition(int selectedTab, RankingBean myRank, int myPosition) {
                updateMyRank(selectedTab, myRank);
                RankingV2Activity.this.myCount = myPosition;
            }

            @Override
            public void onRankingLoaded(int selectedTab,int type, RankingBean myRank, double myScore) {
                updateMyRankByType(selectedTab,type, myRank);
                RankingV2Activity.this.myScore = myScore;
            }

            @Override
            public void onRankingLoadedByPosition(int selectedTab,int type, RankingBean myRank, int myValue) {
                updateMyRankByType(selectedTab,type, myRank);
                RankingV2Activity.this.myCount = myValue;
            }
        };

        // tab 0 is everyone, tab 1 is friends
        everyoneFragment = PageFragmentV2.newInstance(0, 1);
        everyoneFragment.setCallback(pageListener);
        friendFragment = PageFragmentV2.newInstance(1, 1);
        friendFragment.setCallback(pageListener);

        pagerAdapter.addTab(everyoneFragment, getString(R.string.everyone));
        pagerAdapter.addTab(friendFragment, getString(R.string.friend));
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
                // Saved on every page change, so the next launch reopens this page through
                // onCreate.
                UserInfoCache.getInstance().setLastShowRankRange(position);
                rankTopView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called even for page 0, which is already current, so only a different index fires
        // onPageSelected and saves it.
        viewPager.setCurrentItem(selectedTab);

        typeSpinner = (Spinner) findViewById(R.id.type_select);
        rankTypeAdapter = ArrayAdapter.createFromResource(this, R.array.rankType, R.layout.spinner_display_style);
        rankTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_style);
        typeSpinner.setAdapter(rankTypeAdapter);
        // The starting type comes from the cache, and no selection listener is attached here; the
        // position is only read when sharing.
        typeSpinner.setSelection(UserInfoCache.getInstance().getLastShowRankType());
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthRankDialogFragment fragment = new MonthRankDialogFragment();
                // Shown with the framework fragment manager, not the support one that hosts the
                // pages.
                fragment.show(getFragmentManager(), rankTag);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private PageFragmentV2.Callback pageListener;
    private RankingBean myRank;
    private RankingBean myCountRank;
    private double myScore;
    private int myCount;
    private RankShareDialog shareDialog;

    private PageFragmentV2 everyoneFragment;
    private PageFragmentV2 friendFragment;

    private void showShareDialog() {
        // Refused only when neither a calorie rank nor a typed rank has arrived, so the dialog may
        // receive one of them as null.
        if (myRank == null && myCountRank == null) {
            ToastUtils.showShortToast(R.string.cannot_share);
        } else {
            // The spinner's current position is passed as the rank type.
            shareDialog = new RankShareDialog(this, selectedTab, typeSpinner.getSelectedItemPosition(), myRank, myCountRank, myScore, myCount);
            shareDialog.show();
        }
    }

    /**
     * Unlike the first ranking screen there is no current-page check, so a hidden page's report
     * also redraws the header.
     */
    private void updateMyRank(int selectedTab, RankingBean rank) {
        this.selectedTab = selectedTab;
        if (rank != null) {
            myRank = rank;
            caloriesView.setText(CalorieFormatter.formatCalories(rank.getScore()));
            String rankString = null;
            // A ranking of 12 shows "#12"; 0 or less shows ">50" on page 0 and "-" on page 1.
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

    private void updateMyRankByType(int selectedTab,int type, RankingBean rank) {
        this.selectedTab = selectedTab;
        if (rank ==null) {
            // With no rank, the header shows 0 plus a unit and "#" as the rank; type 5 picks the
            // days string and any other type the count string. myCountRank is left unchanged, so
            // an earlier typed rank can still be shared.
            caloriesView.setText(0 + ((type == 5) ? getResources().getString(R.string.days) : getResources().getString(R.string.count)));
            rankView.setText("#");
        } else {
            myCountRank = rank;
            // The score is shown raw with the unit, not through CalorieFormatter as in
            // updateMyRank.
            caloriesView.setText(rank.getScore() + " " + ((type == 5) ? getResources().getString(R.string.days) : getResources().getString(R.string.count)));
            String rankString = null;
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
