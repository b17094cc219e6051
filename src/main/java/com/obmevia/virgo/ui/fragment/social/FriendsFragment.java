/*
 * Shows a paged friend list from GetFriendListRequest, 20 at a time, under a fixed "new friend"
 * entry at adapter position 0 that opens NewFriendActivity. Because of that entry, every adapter
 * position is one more than its data index: getItemCount adds one, binding and clicks read
 * getItem(position - 1), and updateRemindTime redraws i + 1. Scrolling to the end appends the next
 * page from the current friend count, and reload starts again from offset 0. Mutual friends get a
 * remind button; once the request is answered, the row is marked reminded.
 */
package com.obmevia.virgo.ui.fragment.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.CommonPage;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.fans.GetFriendListRequest;
import com.obmevia.virgo.net.fans.RemindUserTrainingRequest;
import com.obmevia.virgo.net.fans.UserInfo4FriendList;
import com.obmevia.virgo.ui.activity.setting.NewFriendActivity;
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
import app.ui.adapter.SimpleDividerDecoration;
import com.android.volley.Response;

public class FriendsFragment extends Fragment {
    private RecyclerView recyclerView;
    private FriendsAdapter adapter;
    private View emptyView;

    /**
     * Needs no arguments; the request in loadFriends takes no user id.
     */
    public static FriendsFragment newInstance() {

        FriendsFragment fragment = new FriendsFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.user_list);
        emptyView = view.findViewById(R.id.empty_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        SimpleDividerDecoration dividerDecoration = new SimpleDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.fan_list_divider);
        recyclerView.addItemDecoration(dividerDecoration);


        adapter = new FriendsAdapter(getContext());
        adapter.setFooterEnabled(true);
        adapter.setLoadingMore(false);
        recyclerView.setAdapter(adapter);


        // Each onLoadMore call asks for the next page starting at the friend count.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The footer starts in the (true, true) state while the first page is pending.
        adapter.setFooterState(true, true);
        loadFriends(0);

        return view;
    }

    /**
     * Fetching from offset 0 makes the response replace every row instead of appending.
     */
    public void reload() {
        loadFriends(0);
    }
    /**
     * The offset is captured so the response knows whether to replace or append. Only an OK reply
     * changes the screen, and a missing page shows the empty view.
     */
    private void loadFriends(final int offset) {
        VolleyRequestManager.addRequest(new GetFriendListRequest(false, offset, 20, new Response.Listener<CommonResponse<CommonPage<UserInfo4FriendList>>>() {
                    @Override
                    public void onResponse(CommonResponse<CommonPage<UserInfo4FriendList>> response) {
                        handleFriendListResponse(response);
                    }

                    public void handleFriendListResponse(CommonResponse<CommonPage<UserInfo4FriendList>> response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            CommonPage<UserInfo4FriendList> page = response.getData();
                            if (page == null) {
                                emptyView.setVisibility(View.VISIBLE);
                                return ;
                            }

                            List<UserInfo4FriendList> list = page.getList();
                            // Only the first page clears the loading flag here.
                            if (offset == 0) {
                                adapter.setLoadingMore(false);
                            }

                            // An empty page after the first only moves the footer to its end
                            // state; this check does not apply to the first page.
                            if ((list == null || list.isEmpty()) && offset > 0) {
                                adapter.setFooterState(false, true);
                                return;
                            }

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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ));
    }

    /**
     * getDataCount counts friends only, not the header or footer, so with 40 friends loaded the
     * next request starts at 40.
     */
    public void loadMore() {
        adapter.setLoadingMore(true);
        loadFriends(adapter.getDataCount());
    }


    class FriendsAdapter extends BaseRecyclerAdapter<UserInfo4FriendList, RecyclerView.ViewHolder> implements OnItemClickListener {
        private Context context;


        public FriendsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Finds the first friend with this uid and stores the remind time on it.
         */
        public void updateRemindTime(long uid, int time) {
            for (int i = 0; i < dataList.size(); i++) {
                UserInfo4FriendList friend = (UserInfo4FriendList) dataList.get(i);
                if (uid == friend.getUid()) {
                    friend.setTodayUser2FriendRemindedTime(time);
                    // position 0 is the "new friend" header
                    notifyItemChanged(i + 1);
                    break;
                }
            }
        }

        /**
         * Adds a header type to the base adapter's types: Integer.MIN_VALUE is the footer, 1 the
         * new-friend header and anything else a friend row, matching getItemViewType.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            if (viewType == Integer.MIN_VALUE) {
                View v = LayoutInflater.from(parent.getContext()).inflate(getFooterLayoutId(), parent, false);
                holder = new BaseRecyclerAdapter.FooterViewHolder(v);
            } else if (viewType == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_fragment_new_friend_item_view, parent, false);
                holder = new NewFriendViewHolder(v);
            } else {
                holder = createFriendHolder(parent, viewType);
            }

            return holder;
        }



        /**
         * Header rows need no binding. While the base adapter's loading flag is set, the footer
         * shows a spinning progress view and the loading text; otherwise it shows the no-more
         * text.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FooterViewHolder) {
                if (loading) {
                    ((FooterViewHolder) holder).progressView.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).progressView.startProgress();
                    ((FooterViewHolder) holder).tipText.setText(getLoadingText());
                } else {
                    ((FooterViewHolder) holder).progressView.stopProgress();
                    ((FooterViewHolder) holder).progressView.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).tipText.setText(getNoMoreText());
                }
            }  else if (holder instanceof FriendViewHolder) {
                bindFriend((FriendViewHolder)holder, position);
            }
        }

        public FriendViewHolder createFriendHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_fragment_item_view, parent, false);
            return new FriendViewHolder(v);
        }

        /**
         * Subtracts one for the header, so adapter position 1 binds the first friend.
         */
        public void bindFriend(FriendViewHolder holder, int position) {
            final UserInfo4FriendList friend = getItem(position - 1);
            holder.nameView.setText(friend.getNickName());
            if (!TextUtils.isEmpty(friend.getPortraits())) {
                Glide.with(context).load(friend.getPortraits()).into(holder.iconView);
            } else {
                // Clears any Glide load still pending from a recycled row so it cannot replace the
                // default picture.
                Glide.clear(holder.iconView);
                holder.iconView.setImageResource(R.drawable.default_profile);
            }

            // Both views follow the same flag and are shown only when isKols equals 1.
            holder.kolsView.setVisibility(friend.getIsKols() == 1 ? View.VISIBLE : View.GONE);
            if (friend.getIsKols() == 1){
                holder.kolIcon.setVisibility(View.VISIBLE);
            }else {
                holder.kolIcon.setVisibility(View.GONE);
            }
            // Today is the closed range from the start to the end of the day, in seconds; a last
            // score counts as today only when it lies inside both bounds, not just after the
            // start.
            final int startTime = (int) (DateUtils2.getDayStartMillis() / 1000);
            final int endTime = (int) (DateUtils2.getDayEndMillis() / 1000);
            // When there is a like, the infected label replaces both training labels if the like
            // came before the last score, e.g. a like at 1000 and a last score at 1500.
            if (friend.getLikeCreateScoreTime() > 0) {
                holder.clapLayout.setVisibility(View.VISIBLE);
                if (friend.getLikeCreateScoreTime() < friend.getLastScoreTime()) {
                    holder.infectLayout.setVisibility(View.VISIBLE);
                    holder.completeLayout.setVisibility(View.GONE);
                    holder.noSweatLayout.setVisibility(View.GONE);
                } else {
                    holder.infectLayout.setVisibility(View.GONE);
                    if (friend.getLastScoreTime() >= startTime && friend.getLastScoreTime() <= endTime) {
                        holder.completeLayout.setVisibility(View.VISIBLE);
                        holder.noSweatLayout.setVisibility(View.GONE);
                    } else {
                        holder.completeLayout.setVisibility(View.GONE);
                        holder.noSweatLayout.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                holder.clapLayout.setVisibility(View.GONE);
                holder.infectLayout.setVisibility(View.GONE);
                if (friend.getLastScoreTime() >= startTime && friend.getLastScoreTime() <= endTime) {
                    holder.completeLayout.setVisibility(View.VISIBLE);
                    holder.noSweatLayout.setVisibility(View.GONE);
                } else {
                    holder.completeLayout.setVisibility(View.GONE);
                    holder.noSweatLayout.setVisibility(View.VISIBLE);
                }
            }


            // relation 3: mutual friends
            if (friend.getRelation() == 3) {
                holder.rubLayout.setVisibility(View.VISIBLE);

                // A reminder already sent today wins over having trained today; both get the
                // disabled background, and only the remaining case gets the active one.
                if (friend.getTodayUser2FriendRemindedTime() > 0) {
                    holder.rubButton.setText(R.string.has_rubbed);
                    holder.rubLayout.setBackgroundResource(R.drawable.friend_cannot_rub_bg);
                } else if (friend.getLastScoreTime() >= startTime && friend.getLastScoreTime() <= endTime) {
                    holder.rubButton.setText(friend.getSex() == 1 ? R.string.cannot_rub_he : R.string.cannot_rub_she);
                    holder.rubLayout.setBackgroundResource(R.drawable.friend_cannot_rub_bg);
                } else {
                    holder.rubButton.setText(friend.getSex() == 1 ? R.string.rub_he : R.string.rub_she);
                    holder.rubLayout.setBackgroundResource(R.drawable.friend_rub_bg);
                }


                // Re-checked at tap time on the shared friend object, so after a reminder is
                // stored a second tap sends nothing; the day bounds stay as they were when the row
                // was bound.
                holder.rubLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (friend.getLastScoreTime() >= startTime && friend.getLastScoreTime() <= endTime) {
                            return;
                        }

                        if (friend.getTodayUser2FriendRemindedTime() > 0) {
                            return;
                        }

                        remindUser(friend.getUid());
                    }
                });
            } else {
                // Non-mutual friends get no remind button.
                holder.rubLayout.setVisibility(View.GONE);
            }
        }

        /**
         * With 20 friends and a visible footer, position 0 is the header, 1 to 20 are friends and
         * 21 is the footer; && binds tighter than ?:, so footerVisible only matters for that last
         * position.
         */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 1 : position == getDataCount() + 1 && footerVisible ? Integer.MIN_VALUE : 0;
        }

        /**
         * Adds one for the header on top of the base adapter's count.
         */
        @Override
        public int getItemCount() {
            return super.getItemCount() + 1;
        }

        /**
         * The header opens NewFriendActivity through the fragment's startActivity, with the
         * signed-in user's id under "user_id"; other positions open the profile of the friend at
         * position - 1.
         */
        @Override
        public void onItemClick(View view, int position) {

            if (getItemViewType(position) == 1) {
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", UserInfoCache.getInstance().getUserId());

                Intent intent = new Intent(context, NewFriendActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                UserInfo4FriendList clapDetialBean = getItem(position -1);
                if (clapDetialBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("uid", getItem(position - 1).getUid());
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Header holder with no views to bind; it only routes taps to onItemClick.
         */
        public class NewFriendViewHolder extends BaseViewHolder {

            public NewFriendViewHolder(View v) {
                super(v);

                setItemClickListener(FriendsAdapter.this);
                bindItemClick();
            }
        }

        /**
         * Looks up all row views once and routes taps to the adapter.
         */
        public class FriendViewHolder extends BaseViewHolder {
            public TextView nameView;
            public CircleImageView iconView;
            public ImageView kolIcon;
            public View clapLayout;

            public View infectLayout;

            public View completeLayout;
            public View noSweatLayout;

            public View rubLayout;
            public TextView rubButton;
            private ImageView kolsView;

            public FriendViewHolder(View v) {
                super(v);
                nameView = (TextView) v.findViewById(R.id.user_name);
                iconView = (CircleImageView) v.findViewById(R.id.user_icon);
                kolIcon = (ImageView) v.findViewById(R.id.img_isKol);

                clapLayout = v.findViewById(R.id.clap_ll);

                infectLayout = v.findViewById(R.id.infect_by_you_ll);

                completeLayout = v.findViewById(R.id.complete_exercise_ll);
                noSweatLayout = v.findViewById(R.id.no_sweat_ll);

                rubLayout = v.findViewById(R.id.rub_btn_rl);
                rubButton = (TextView) v.findViewById(R.id.rub_btn);

                kolsView = (ImageView) v.findViewById(R.id.isKolsView);

                setItemClickListener(FriendsAdapter.this);
                bindItemClick();
            }
        }
    }

    /**
     * Both OK and YOU_HAVE_REMINDER_TOADY mark the friend as reminded, stamped with the current
     * epoch seconds, so the button settles into its reminded state even when the server already
     * had a reminder for today.
     */
    private void remindUser(final long userId) {
        VolleyRequestManager.addRequest(new RemindUserTrainingRequest(userId,
                new Response.Listener<CommonResponse<Object>>() {
                    @Override
                    public void onResponse(CommonResponse response) {
                        handleRemindResponse(response);
                    }

                    public void handleRemindResponse(CommonResponse<Object> response) {
                        if (response.getErrCode() == ErrCode.OK.Code() || response.getErrCode() == ErrCode.YOU_HAVE_REMINDER_TOADY.Code()) {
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
