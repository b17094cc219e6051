/*
 * Shows a leaderboard for either a group or a group activity, depending on which Intent extra
 * carries the id. A RankingPresenter built with that id loads one of the two rankings and reports
 * back through onGetGroupRanking or onGetGroupActivity. Both fill the list adapter and the header
 * texts; the activity variant also loads a header image and links the info text to a web page. The
 * presenter is detached in onDestroy.
 */
package com.obmevia.virgo.ui.activity.im;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.im.IMGroupActivity;
import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.setting.WebActivity;

import app.ui.adapter.CaloriesRankAdapter;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.GroupActivityView;
import com.bumptech.glide.Glide;
import app.ui.adapter.RankingPresenter;
import app.ui.adapter.ScreenUtils;

/**
 * 群排行榜界面
 */
public class GroupRankingActivity extends BaseActivity implements GroupActivityView {
    @BindView(R.id.user_list)
    ListView mGroupRankList;
    @BindView(R.id.toolbar_title)
    TextView mTitleTextView;
    @BindView(R.id.leaderboard)
    TextView mLeadboardNameView;
    @BindView(R.id.extent_txt)
    TextView mExtentTxt;
    @BindView(R.id.info_text)
    TextView mInfoText;
    @BindView(R.id.image_title)
    ImageView mImageTitle;
    private Unbinder              unbinder;
    private CaloriesRankAdapter   rankAdapter;
    private RankingPresenter      rankPresenter;
    private String                groupId;
    /**
     * True means groupId names an activity rather than a group; it selects both the load call and
     * the info text's visibility.
     */
    private boolean               isActivity = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_ranking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            groupId = savedInstanceState.getString("group_id");
            isActivity = savedInstanceState.getBoolean("is_activity");
        } else {
            // A "leaderboard" extra switches to group mode. Otherwise the id comes from "activity"
            // and the screen stays in activity mode, even if that extra is also missing and
            // groupId ends up null.
            groupId = getIntent().getStringExtra("leaderboard");
            if (groupId == null) {
                groupId = getIntent().getStringExtra("activity");
                isActivity = true;
            } else {
                isActivity = false;
            }
        }
        // With a translucent status bar the layout extends under it, so the toolbar gets a top
        // margin equal to the status bar height. For example, a 24 px status bar gives a 24 px
        // margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarColor(Color.TRANSPARENT);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
            toolbar.setLayoutParams(lp);
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        }

        // Views must be bound here, before mGroupRankList gets its adapter and mInfoText's
        // visibility is set.
        initViews();
        initToolbar();

        rankAdapter = new CaloriesRankAdapter(this);
        mGroupRankList.setAdapter(rankAdapter);
        rankPresenter = new RankingPresenter(groupId, this);
        // The info text is shown only in activity mode, where onGetGroupActivity later gives it a
        // click target.
        if (isActivity) {
            rankPresenter.loadActivityRanking();
            mInfoText.setVisibility(View.VISIBLE);
        } else {
            rankPresenter.loadGroupRanking();
            mInfoText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("group_id", groupId);
        outState.putBoolean("is_activity", isActivity);
    }

    private void initViews() {
        unbinder = ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTitleTextView.setText(R.string.group_ranking);
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Detached so a late presenter callback is not delivered after the views were cleared.
        rankPresenter.detach();
    }

    @Override
    public void onGetGroupRanking(RankingListAndMyRanking ranking) {
        // A null ranking or null list leaves the screen as it was.
        if (ranking != null && ranking.getRankingList() != null) {
            rankAdapter.updateRankings(ranking.getRankingList());
            rankAdapter.notifyDataSetChanged();
            mLeadboardNameView.setText(R.string.monthly_leaderboard);
            // The header shows the current month from the device clock in "MMM" form, not a date
            // taken from the ranking data.
            mExtentTxt.setText(DateUtils2.formatMillis(
                    System.currentTimeMillis()
                    , "MMM"));
        }
    }

    @Override
    public void onGetGroupActivity(final IMGroupActivity groupActivity) {
        if (groupActivity != null) {
            RankingListAndMyRanking rankingListAndMyRanking
                    = groupActivity.getRankingListAndMyRanking();
            // The whole header and the list update only when the activity has a my-ranking entry;
            // otherwise the screen stays empty.
            if (rankingListAndMyRanking != null && rankingListAndMyRanking.getMyRanking() != null) {
                // An empty activity name falls back to the monthly leaderboard label.
                if (TextUtils.isEmpty(groupActivity.getActivityName())) {
                    mLeadboardNameView.setVisibility(View.VISIBLE);
                    mLeadboardNameView.setText(R.string.monthly_leaderboard);
                } else {
                    mLeadboardNameView.setVisibility(View.VISIBLE);
                    mLeadboardNameView.setText(groupActivity.getActivityName());
                }
                mExtentTxt.setText(DateUtils2.formatMonthDayTime(groupActivity.getBeginTime())
                        + " - "
                        + DateUtils2.formatMonthDayTime(groupActivity.getEndTime()));
                rankAdapter.updateRankings(rankingListAndMyRanking.getRankingList());
                rankAdapter.notifyDataSetChanged();
                // Glide is given the application context, so the image load follows the
                // application's lifecycle rather than this screen's.
                Glide.with(VirgoApp.getInstance()).load(groupActivity.getActivityImgUrl())
                        .centerCrop().into(mImageTitle);

                // The URL is read from groupActivity at click time and passed to WebActivity under
                // "url_key".
                mInfoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GroupRankingActivity.this, WebActivity.class);
                        intent.putExtra("url_key", groupActivity.getActionUrl());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    /**
     * Errors are not shown on this screen; a failed load just leaves the list empty.
     */
    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... args) {

    }

}
