/*
 * Shows a horizontal row of users who reacted to a user's score on one date, with a total count
 * and a more marker. onCreateView fills the adapter with eight blank users so every slot exists,
 * and onViewCreated asks ScoreLikePresenter for the likes. onGetLike then overwrites those slots
 * in place. Tapping a row item or the count opens CheererListActivity for the same user and date.
 * addLike puts the current user into a slot and raises the count without a reload, and showError
 * offers a retry that replays the failed request.
 */
package com.obmevia.virgo.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.profile.ScoreLikeBean;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.fans.UserInfo4FriendList;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.user.CheererListActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.LikeUserAdapter;
import app.ui.adapter.RecyclerItemClickListener;
import app.ui.adapter.ScoreLikePresenter;
import app.ui.adapter.ScoreLikeView;

public class UserLikeFragment extends Fragment implements View.OnClickListener ,ScoreLikeView{
    private View likeCountLayout;
    private RecyclerView likeRecyclerView;
    private TextView likeCountText;
    private LikeUserAdapter likeAdapter;
    private View moreView;
    private ScoreLikePresenter likePresenter;

    private long userId;
    /**
     * The date whose likes are shown, read from "date_key". It is sent with the like request and
     * to CheererListActivity.
     */
    private int dateKey;

    public static UserLikeFragment newInstance(long userId, int date) {
        UserLikeFragment fragment = new UserLikeFragment();
        Bundle args = new Bundle();
        args.putLong("uid_key", userId);
        args.putInt("date_key", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here rather than in onCreate. Both fields are set before use, since
        // the request in onViewCreated and the click handlers all come after this method.
        userId = getArguments().getLong("uid_key");
        dateKey = getArguments().getInt("date_key");
        View rootView = inflater.inflate(R.layout.fragment_user_like_layout, container, false);

        likeCountLayout = rootView.findViewById(R.id.interactive_count_ll);
        likeRecyclerView = (RecyclerView) rootView.findViewById(R.id.person_ll);
        // Any item, placeholder or real, opens the full cheerer list; the position is not used.
        likeRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(likeRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                openCheererList();
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });

        likeCountLayout.setOnClickListener(this);
        likeCountText = (TextView) rootView.findViewById(R.id.count);
        moreView = rootView.findViewById(R.id.more_rl);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        likeRecyclerView.setLayoutManager(layoutManager);

        likeAdapter = new LikeUserAdapter(getContext());
        likeRecyclerView.setAdapter(likeAdapter);

        // fill the row with empty placeholders until the likes are loaded
        List<UserInfo4FriendList> us = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            us.add(new UserInfo4FriendList());
        }
        likeAdapter.addUsers(us);
        likeAdapter.notifyDataSetChanged();

        likePresenter = new ScoreLikePresenter(getContext(), this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has built likePresenter. The request carries userId and dateKey,
        // with fixed values for the other two arguments.
        likePresenter.loadScoreLikes(userId, 0, 7, dateKey);
    }

    @Override
    public void onGetLike(int date, ScoreLikeBean data) {
        if (data == null) {
            Log.e("DailyRecordFrag", "ScoreLikeBean data is null");
        }
        else {
            // Eight slots when everything fits; with more than eight users the last slot gives way
            // to the more view. Example: 12 users show the more view, the adapter drops its 8th
            // item, and users 0 to 6 fill slots 0 to 6. With 3 users, slots 0 to 2 are filled and
            // slots 3 to 7 keep their placeholders.
            int maxSize = 8;
            List<UserInfo4FriendList> us = data.getUserInfos();
            if (us != null) {
                if (us.size() <= maxSize) {
                    moreView.setVisibility(View.GONE);
                    maxSize = 8;
                }
                else {
                    moreView.setVisibility(View.VISIBLE);
                    maxSize = 7;
                    // Removes only when exactly eight items are present, so a second oversized
                    // response does not shrink the row again.
                    if (likeAdapter.getItemCount() == 8) {
                        likeAdapter.removeUser(likeAdapter.getItemCount() - 1);
                    }
                }
                for (int i = 0; i < us.size() && i < maxSize; i++) {
                    // Overwrites in place. The placeholders from onCreateView make sure every
                    // index below maxSize exists.
                    likeAdapter.setUserAt(us.get(i), i);
                }
                likeAdapter.notifyDataSetChanged();
            }

            // The total comes from the response, whatever the number of users shown.
            likeCountText.setText("" + data.getTotal());
        }
    }

    @Override
    public void onLikeChanged(boolean like) {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        // The retry casts args back in the order loadScoreLikes takes them (long, int, int, int),
        // so the presenter has to report GET_SCORE_LIKE_LIST errors with its arguments in that
        // order. Other request codes show the message, and the retry button does nothing.
        Snackbar.make(likeRecyclerView, errCode.Msg(), Snackbar.LENGTH_SHORT)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (requestCode) {
                            case GET_SCORE_LIKE_LIST:
                                likePresenter.loadScoreLikes((long)(args[0])
                                        , (int)(args[1])
                                        , (int)(args[2])
                                        , (int)(args[3]));
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    private void openCheererList() {
        Context ctx = getContext();
        // getContext returns null once the fragment is detached, so a late tap does nothing.
        if (ctx != null) {
            Intent matchListIntent = new Intent(ctx, CheererListActivity.class);
            matchListIntent.putExtra("uid_key", userId);
            matchListIntent.putExtra("date_key", dateKey);
            startActivity(matchListIntent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interactive_count_ll:
                openCheererList();
                break;
        }
    }

    /**
     * Puts the current user, with a like or dislike timestamp in seconds, into the slot at the
     * adapter's liked count. This happens only while that count is below 7, so the eighth slot is
     * never filled this way.
     */
    public void addLike(boolean like) {
        int likedCount = likeAdapter.getLikedCount();
        if (likedCount < 7) {
            UserInfo4FriendList us = new UserInfo4FriendList();
            if (like) {
                us.setLikeCreateScoreTime((int)(System.currentTimeMillis() / 1000));
            }
            else {
                us.setDisLikeCreateScoreTime((int)(System.currentTimeMillis() / 1000));
            }
            us.setUid(UserInfoCache.getInstance().getUserId());
            us.setPortraits(UserInfoCache.getInstance().getPortrait());
            likeAdapter.setUserAt(us, likedCount);
            likeAdapter.notifyItemChanged(likedCount);
        }

        // Parses the shown count and adds one: "5" becomes "6", and an empty label becomes "1".
        // This runs even when the row is full.
        String countStr = likeCountText.getText().toString();
        int count = TextUtils.isEmpty(countStr) ? 0 : Integer.parseInt(countStr);
        likeCountText.setText("" + (++count));
    }
}
