/*
 * Shows a group's leaderboard banner: either a running event's ranking or the monthly ranking,
 * with up to three top avatars and a date or month label. onCreateView builds the view once, binds
 * fields, fills the avatar list and registers this fragment as listener on the host
 * GroupChatActivity. The activity then calls back onGetGroupActivityNamed or
 * onGetGroupRankingNamed. Both fill the same views and replace the banner's click listener, so
 * whichever runs last decides whether a tap opens the event web page or the ranking screen.
 */
package com.obmevia.virgo.ui.fragment.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.im.IMGroupActivity;
import com.obmevia.virgo.model.db.rank.RankingBean;
import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;
import com.obmevia.virgo.ui.activity.im.GroupChatActivity;
import com.obmevia.virgo.ui.activity.im.GroupRankingActivity;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.DateUtils2;
import app.ui.adapter.GroupActivityNameView;
import com.bumptech.glide.Glide;

public class GroupChatViewPagerFragment extends Fragment implements GroupActivityNameView {
    @BindView(R.id.ept_crew_img)
    ImageView mEptCrewImg;
    @BindView(R.id.extent_txt)
    TextView mExtentTxt;
    @BindView(R.id.top1)
    CircleImageView mTop1;
    @BindView(R.id.top2)
    CircleImageView mTop2;
    @BindView(R.id.top3)
    CircleImageView mTop3;
    @BindView(R.id.bg_ll)
    LinearLayout mBgLl;
    @BindView(R.id.friend_gl)
    LinearLayout mFriendGl;
    @BindView(R.id.leaderboard)
    TextView mLeaderboard;
    @BindView(R.id.relative_layout)
    RelativeLayout mRelativeLayout;
    private View rootView;
    private Unbinder binder;
    /**
     * Order matters: index 0 is top1, 1 is top2 and 2 is top3, matching ranking positions read by
     * loadTopPortraits.
     */
    List<CircleImageView> topAvatars = new ArrayList<>();
    private GroupChatActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across view recreation. On later calls it is detached from its
        // old parent first, because a view with a parent cannot be added to the new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_chat_pager, container, false);
            binder = ButterKnife.bind(this, rootView);
            // The host must be a GroupChatActivity; any other host makes this cast throw.
            activity = (GroupChatActivity) getActivity();
            topAvatars.add(mTop1);
            topAvatars.add(mTop2);
            topAvatars.add(mTop3);

            // Registered only on the first inflation, after the avatar list is filled, so
            // callbacks always find three target views.
            activity.setActivityListener(this);
        } else {
            removeFromParent(rootView);
        }
        return rootView;
    }

    private void removeFromParent(View rootView) {
        ViewGroup viewParent = (ViewGroup) rootView.getParent();
        if (viewParent != null) {
            viewParent.removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy, not onDestroyView, since the cached root view and its
        // bound fields outlive individual view recreations.
        binder.unbind();
    }

    @Override
    public void onGetGroupActivityNamed(final IMGroupActivity groupActivity, String nickname) {
        if (groupActivity != null) {
            // Converts to seconds, the unit the begin and end times are compared in; for example
            // 5,999 ms becomes 5 s.
            long currentTime = System.currentTimeMillis() / 1000l;
            // The window is inclusive at both ends. After the end time neither branch runs, so
            // visibilities keep their earlier state.
            if (currentTime >= groupActivity.getBeginTime()
                    && currentTime <= groupActivity.getEndTime()) {
                mBgLl.setVisibility(View.VISIBLE);
                RankingListAndMyRanking listAndMyRanking = groupActivity.getRankingListAndMyRanking();
                if (listAndMyRanking != null) {
                    loadTopPortraits(listAndMyRanking);
                }
            } else if (currentTime < groupActivity.getBeginTime()) {
                mBgLl.setVisibility(View.GONE);
                mEptCrewImg.setVisibility(View.VISIBLE);
            }

            // Title, dates and click target are set whatever the time window, as long as
            // groupActivity is not null.
            mLeaderboard.setText(R.string.event_leaderboard);
            String beginTime = DateUtils2.formatTime(groupActivity.getBeginTime(), "yyyy/MM/dd");
            String endTime = DateUtils2.formatTime(groupActivity.getEndTime(), "yyyy/MM/dd");
            // Both ends use formatTime with the same pattern, giving a label such as "2020/01/05 -
            // 2020/02/05".
            mExtentTxt.setText(beginTime + " - " + endTime);
            mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    // WebActivity reads the event's action URL from the "url_key" extra.
                    intent.putExtra("url_key", groupActivity.getActionUrl());
                    startActivity(intent);
                }
            });

        }

    }

    @Override
    public void onGetGroupRankingNamed(final RankingListAndMyRanking mRankingListAndMyRanking, final String nickName) {
        if (mRankingListAndMyRanking != null) {
            mBgLl.setVisibility(View.VISIBLE);
            // Unlike the event path, both the banner and the crew image are shown here.
            mEptCrewImg.setVisibility(View.VISIBLE);
            mLeaderboard.setText(R.string.monthly_leaderboard);
            // The "MMM" pattern yields only the current month's short name as the label.
            mExtentTxt.setText(DateUtils2.formatMillis(System.currentTimeMillis(), "MMM"));
            loadTopPortraits(mRankingListAndMyRanking);
            mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GroupRankingActivity.class);
                    // The nickname passed to this callback travels to GroupRankingActivity under
                    // the "leaderboard" extra.
                    intent.putExtra("leaderboard", nickName);
                    activity.startActivity(intent);
                }
            });
        }
    }

    public void loadTopPortraits(RankingListAndMyRanking listAndMyRanking) {
        List<RankingBean> topList = listAndMyRanking.getRankingList();
        if (topList != null) {
            // Stops at three entries or the list's end, whichever comes first; a list of two fills
            // only top1 and top2 and leaves top3 untouched.
            for (int i = 0; i < topList.size() && i < 3; i++) {
                RankingBean bean = topList.get(i);
                String headPath = bean.getPortraits();
                // Entries without a portrait path are skipped, so that avatar keeps whatever image
                // it showed before.
                if (headPath != null) {
                    // Glide.with(this) ties the load to this fragment's lifecycle.
                    Glide.with(this).load(headPath).centerCrop().into(topAvatars.get(i));
                }
            }
        }
    }
}
