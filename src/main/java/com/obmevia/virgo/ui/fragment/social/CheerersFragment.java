/*
 * Shows a paged list of users returned by ScoreLikePresenter for one user id and date. Each row
 * shows whether that person liked or disliked, whether they trained today, and an action button.
 * onCreateView builds the list and asks for the first 20 rows. The presenter answers through
 * onGetLike, which replaces the rows for offset 0 and appends them otherwise, while the scroll
 * listener asks for more starting at the current row count. Row buttons send follow or remind
 * requests through VolleyRequestManager and, on success, change the shared row object and redraw
 * that row; the fragment must be built with newInstance, because onCreate reads uid and date from
 * its arguments.
 */
package com.obmevia.virgo.ui.fragment.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.profile.ScoreLikeBean;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.fans.RemindUserTrainingRequest;
import com.obmevia.virgo.net.fans.UserInfo4FriendList;
import com.obmevia.virgo.net.social.FollowRequest;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.List;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import app.ui.adapter.DateUtils2;
import app.ui.adapter.EndlessScrollListener;
import com.bumptech.glide.Glide;
import app.ui.adapter.OnItemClickListener;
import app.ui.adapter.ScoreLikePresenter;
import app.ui.adapter.ScoreLikeView;
import app.ui.adapter.SimpleDividerDecoration;
import com.android.volley.Response;

/**
 * Acts as the presenter's view; only onGetLike changes the screen, and the other ScoreLikeView
 * callbacks do nothing here.
 */
public class CheerersFragment extends Fragment implements ScoreLikeView
{
    private RecyclerView recyclerView;
    private View emptyView;
    private CheerersAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Owner of the list; besides being sent to the presenter, it decides whether remind buttons
     * appear, which happens only when it equals the signed-in user's id.
     */
    private long uid;
    /**
     * Passed to the presenter unchanged with every page request.
     */
    private int date;
    private ScoreLikePresenter presenter;

    /**
     * The keys here must match those read in onCreate; a fragment made with the plain constructor
     * has no arguments, so onCreate would fail on getArguments().
     */
    public static CheerersFragment newInstance(long uid, int date) {
        CheerersFragment fragment = new CheerersFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("uid_key", uid);
        bundle.putInt("date_key", date);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uid = getArguments().getLong("uid_key");
        date = getArguments().getInt("date_key");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cheerers, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.user_list);
        emptyView = view.findViewById(R.id.empty_view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        SimpleDividerDecoration dividerDecoration = new SimpleDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.fan_list_divider);
        recyclerView.addItemDecoration(dividerDecoration);


        // The adapter and its footer are set up before the presenter sends the first request, so
        // onGetLike always finds them ready.
        adapter = new CheerersAdapter(getContext());
        adapter.setFooterEnabled(true);
        adapter.setLoadingMore(false);
        recyclerView.setAdapter(adapter);

        // Each time this listener calls onLoadMore, the next page is requested from the current
        // row count.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // The footer starts in the (true, true) state while the first page is pending; onGetLike
        // later passes false as the first flag once a short or empty page shows the list has
        // ended.
        adapter.setFooterState(true, true);

        // Created here, after the adapter, so loadCheerers and loadMore only work once the view
        // exists.
        presenter = new ScoreLikePresenter(getContext(),  this);
        loadCheerers(0);

        return view;
    }

    /**
     * Offset counts rows, and each page holds at most 20; with 40 rows loaded, the next call asks
     * for rows from 40.
     */
    private void loadCheerers(int offset) {
        presenter.loadScoreLikes(uid, offset, 20, date);
    }

    /**
     * Marks the adapter as loading before the request; getDataCount counts only user rows, so the
     * footer does not shift the offset.
     */
    public void loadMore() {
        adapter.setLoadingMore(true);
        loadCheerers(adapter.getDataCount());
    }


    /**
     * The offset echoed back decides the path: 0 replaces the list and anything larger appends. A
     * null bean is only logged and leaves the list unchanged.
     */
    @Override
    public void onGetLike(int offset, ScoreLikeBean clapBean) {
        if (clapBean == null)
        {
            Log.e("CheerFrag", "------------page is null");
        }
        else
        {
            List<UserInfo4FriendList> list = clapBean.getUserInfos();
            // Only the first page clears the loading flag here.
            if (offset == 0) {
                adapter.setLoadingMore(false);
            }

            // An empty later page means the previous page was the last, so only the footer
            // changes; an empty first page means there is nobody to show.
            if (list == null || list.isEmpty()) {
                if (offset > 0) {
                    adapter.setFooterState(false, true);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                return;
            }

            // A page shorter than 20 is the last one. Positions are read before the new rows are
            // added, so they describe the list as it was: when every item is already on screen,
            // from position 0 to the last, the footer gets (false, false), otherwise (false,
            // true). For example, a page of 7 at offset 40 ends the list, while a full page of 20
            // leads to one more request that ends in the empty-page branch.
            if (list.size() < 20) {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition == 0 && lastVisibleItemPosition == adapter.getItemCount() - 1) {
                    adapter.setFooterState(false, false);
                } else {
                    adapter.setFooterState(false, true);
                }
            }

            // Hides the empty view in case an earlier empty result showed it.
            emptyView.setVisibility(View.GONE);
            if (offset == 0) {
                adapter.clear();
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            } else {
                adapter.getItemCount();
                adapter.addData(list);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onLikeChanged(boolean isLike) {

    }


    /**
     * Binds each user row and handles its clicks; through CheererViewHolder it is also its own
     * item click listener.
     */
    class CheerersAdapter extends BaseRecyclerAdapter<UserInfo4FriendList, RecyclerView.ViewHolder> implements OnItemClickListener {
        private Context context;


        public CheerersAdapter(Context context) {
            this.context = context;
        }

        /**
         * Finds the first row with this uid, stores the remind time on it and redraws it. The list
         * has no header, so data index i is also the adapter position.
         */
        public void updateRemindTime(long uid, int time) {
            for (int i = 0; i < dataList.size(); i++) {
                UserInfo4FriendList friend = (UserInfo4FriendList) dataList.get(i);
                if (uid == friend.getUid()) {
                    friend.setTodayUser2FriendRemindedTime(time);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        public CheererViewHolder createCheererHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cheerer_item_view, parent, false);
            return new CheererViewHolder(v);
        }

        /**
         * Holders are recycled, so each branch sets every layout's visibility, and the button's
         * listener, again.
         */
        public void bindCheerer(CheererViewHolder holder, final int position) {
            final UserInfo4FriendList friend = getItem(position);
            holder.nameView.setText(friend.getNickName());
            if (!TextUtils.isEmpty(friend.getPortraits())) {
                Glide.with(context).load(friend.getPortraits()).into(holder.iconView);
            } else {
                holder.iconView.setImageResource(R.drawable.default_profile);
            }

            // Start of the day from DateUtils2 in seconds (millis divided by 1000, cast to int);
            // lastScoreTime is compared with it directly, so a score at or after this value counts
            // as trained today.
            final int startTime = (int) (DateUtils2.getDayStartMillis() / 1000);
            // A like time wins over a dislike time when both are set, since isLike only checks the
            // like time.
            if (friend.getLikeCreateScoreTime() > 0 || friend.getDisLikeCreateScoreTime() > 0) {
                holder.interactLayout.setVisibility(View.VISIBLE);
                boolean isLike = friend.getLikeCreateScoreTime() > 0;
                holder.actionText.setText(isLike ? R.string.clapped : R.string.stamped);
                holder.actionIcon.setImageResource(isLike ? R.mipmap.clapped_icon : R.mipmap.disliked_icon_red);
                // Reset first, then shown again only in the infected case.
                holder.infectLayout.setVisibility(View.GONE);
                // Infected means the like or dislike came before the user's last score. A like at
                // 1000 with a last score at 1500 shows the infected label and hides both training
                // labels; a like at 1600 falls through to the trained-today check.
                if ((friend.getLikeCreateScoreTime() > 0 && friend.getLikeCreateScoreTime() < friend.getLastScoreTime()) ||
                        (friend.getDisLikeCreateScoreTime() > 0 && friend.getDisLikeCreateScoreTime() < friend.getLastScoreTime())
                         ) {
                    holder.infectLayout.setVisibility(View.VISIBLE);
                    holder.infectText.setText(R.string.infected);
                    holder.completeLayout.setVisibility(View.GONE);
                    holder.noSweatLayout.setVisibility(View.GONE);
                } else if (friend.getLastScoreTime() >= startTime ) {
                    holder.completeLayout.setVisibility(View.VISIBLE);
                    holder.noSweatLayout.setVisibility(View.GONE);
                } else {
                    holder.completeLayout.setVisibility(View.GONE);
                    holder.noSweatLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // With no like or dislike, only the trained-today check decides the labels.
                holder.interactLayout.setVisibility(View.GONE);
                holder.infectLayout.setVisibility(View.GONE);
                if (friend.getLastScoreTime() >= startTime ) {
                    holder.completeLayout.setVisibility(View.VISIBLE);
                    holder.noSweatLayout.setVisibility(View.GONE);
                } else {
                    holder.completeLayout.setVisibility(View.GONE);
                    holder.noSweatLayout.setVisibility(View.VISIBLE);
                }
            }

            // The signed-in user's own row is highlighted and never gets an action button.
            if (friend.getUid() == UserInfoCache.getInstance().getUserId()) {
                int color = context.getResources().getColor(R.color.default_main_color);
                holder.iconView.setBorderColor(color);
                holder.nameView.setTextColor(color);

                holder.operateLayout.setVisibility(View.GONE);

            } else {
                holder.iconView.setBorderColor(context.getResources().getColor(R.color.gray));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.title_text_color));

                // Clears any listener left from a recycled row, so relations that set none, such
                // as 1, are not clickable.
                holder.operateLayout.setOnClickListener(null);
                // relation 3: mutual friends
                if (friend.getRelation() == 3) {
                    holder.operateLayout.setVisibility(View.VISIBLE);
                    // Remind buttons are only offered when the list belongs to the signed-in user;
                    // on someone else's list a mutual friend gets a plain label.
                    if (uid != UserInfoCache.getInstance().getUserId()) {
                        holder.operateButton.setText(R.string.friend);
                        holder.operateLayout.setBackgroundResource(0);
                    } else {

                        // Order matters: a reminder already sent today wins over having trained,
                        // and both get the disabled background; only a friend with neither gets
                        // the active one.
                        if (friend.getTodayUser2FriendRemindedTime() > 0) {
                            holder.operateButton.setText(R.string.has_rubbed);
                            holder.operateLayout.setBackgroundResource(R.drawable.friend_cannot_rub_bg);
                        } else if (friend.getLastScoreTime() >= startTime) {
                            holder.operateButton.setText(friend.getSex() == 1 ? R.string.cannot_rub_he : R.string.cannot_rub_she);
                            holder.operateLayout.setBackgroundResource(R.drawable.friend_cannot_rub_bg);
                        } else {
                            holder.operateButton.setText(friend.getSex() == 1 ? R.string.rub_he : R.string.rub_she);
                            holder.operateLayout.setBackgroundResource(R.drawable.friend_rub_bg);
                        }


                        // Re-checks the same conditions at tap time on the shared friend object,
                        // so once updateRemindTime stores a time, a second tap sends nothing.
                        // startTime stays as it was when the row was bound.
                        holder.operateLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (friend.getLastScoreTime() >= startTime) {
                                    return;
                                }


                                if (friend.getTodayUser2FriendRemindedTime() > 0) {
                                    return;
                                }

                                remindUser(friend.getUid());
                            }
                        });
                    }
                } else if (friend.getRelation() == 0 || friend.getRelation() == 2) {
                    // Follow button for relations 0 and 2. On success the relation goes up by one,
                    // 0 to 1 (shown as followed) or 2 to 3 (mutual friend), and the position
                    // captured at bind time is redrawn.
                    holder.operateLayout.setVisibility(View.VISIBLE);
                    holder.operateButton.setText(R.string.add_following);
                    holder.operateLayout.setBackgroundResource(R.drawable.following_btn_bg);

                    holder.operateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VolleyRequestManager.addRequest(new FollowRequest(friend.getUid(), 1, new Response.Listener<BaseResponse>() {
                                        @Override
                                        public void onResponse(BaseResponse response) {
                                            handleFollowResponse(response);
                                        }
                                        public void handleFollowResponse(BaseResponse response) {
                                            if (response.getErrCode() == ErrCode.OK.Code()) {

                                                friend.setRelation(friend.getRelation() + 1);

                                                notifyItemChanged(position);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                        }
                                    }
                            ));
                        }
                    });
                } else if (friend.getRelation() == 1) {
                    // Already followed: a label only, with no listener.
                    holder.operateLayout.setVisibility(View.VISIBLE);
                    holder.operateButton.setText(R.string.has_followed);
                    holder.operateLayout.setBackgroundResource(0);
                } else {
                    // Any other relation value hides the button.
                    holder.operateLayout.setVisibility(View.GONE);
                }
            }




        }

        /**
         * The cast holds because every item holder comes from createItemViewHolder.
         */
        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCheerer((CheererViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return createCheererHolder(parent, viewType);
        }

        /**
         * Opens the tapped user's profile, passing the uid as a boxed long under "uid".
         */
        @Override
        public void onItemClick(View view, int position) {
            UserInfo4FriendList clapDetialBean = getItem(position);
            if (clapDetialBean != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("uid", getItem(position).getUid());
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }

        /**
         * Looks up all row views once; BaseViewHolder routes taps to the adapter's onItemClick.
         */
        public class CheererViewHolder extends BaseViewHolder {
            public TextView nameView;
            public CircleImageView iconView;
            public View interactLayout;
            public ImageView actionIcon;
            public TextView actionText;

            public View infectLayout;
            public TextView infectText;

            public View completeLayout;
            public View noSweatLayout;

            public View operateLayout;
            public TextView operateButton;

            public CheererViewHolder(View v) {
                super(v);
                nameView = (TextView) v.findViewById(R.id.user_name);
                iconView = (CircleImageView) v.findViewById(R.id.user_icon);

                interactLayout = v.findViewById(R.id.interactive_ll);
                actionIcon = (ImageView) v.findViewById(R.id.action_icon);
                actionText = (TextView) v.findViewById(R.id.action_txt);

                infectLayout = v.findViewById(R.id.infect_by_you_ll);
                infectText = (TextView) v.findViewById(R.id.infect_txt);

                completeLayout = v.findViewById(R.id.complete_exercise_ll);
                noSweatLayout = v.findViewById(R.id.no_sweat_ll);


                operateLayout = v.findViewById(R.id.operate_btn_rl);
                operateButton = (TextView) v.findViewById(R.id.operate_btn);

                setItemClickListener(CheerersAdapter.this);
                bindItemClick();
            }
        }
    }



    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... objects) {

    }


    /**
     * Only an OK reply marks the friend as reminded, stamped with the current epoch seconds; that
     * flips the button to its reminded state and makes later taps return early.
     */
    private void remindUser(final long userId) {
        VolleyRequestManager.addRequest(new RemindUserTrainingRequest(userId,
                new Response.Listener<CommonResponse<Object>>() {
                    @Override
                    public void onResponse(CommonResponse response) {
                        handleRemindResponse(response);
                    }

                    public void handleRemindResponse(CommonResponse<Object> response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            adapter.updateRemindTime(userId, (int) (System.currentTimeMillis() / 1000));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ));
    }
}
