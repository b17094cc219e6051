/*
 * Builds the add-friend screen: one RecyclerView that can hold a section of search results and a
 * section of users who share the same grip, each headed by a title row. Both lists live in the
 * fragment. The nested FriendAdapter maps flat adapter positions onto them and uses the
 * hasSearchResults and hasGripUsers flags to decide which headers exist. When the view is created,
 * the fragment asks the server for users linked to the cached grip MAC, and a successful reply
 * replaces the grip list and refreshes the adapter. Tapping a user row opens ProfileActivity for
 * that user's uid.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.device.GetGripUserListRequest;
import com.obmevia.virgo.net.device.GetGripUserListResponse;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.BaseViewHolder;
import com.bumptech.glide.Glide;
import app.ui.adapter.SimpleDividerDecoration;
import com.android.volley.Response;

/**
 * 添加朋友页面.
 */
public class AddFriendFragment extends Fragment {

    private RecyclerView recyclerView;
    private FriendAdapter adapter;
    private List<UserInfo> searchResults = new ArrayList<UserInfo>();
    private List<UserInfo> gripUsers = new ArrayList<UserInfo>();
    /**
     * These flags, not the list sizes alone, decide whether a section header is laid out.
     * setGripUsers keeps hasGripUsers equal to whether gripUsers is non-empty.
     */
    private boolean hasSearchResults = false;
    private boolean hasGripUsers = false;

    public AddFriendFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_friend, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.user_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        SimpleDividerDecoration divider = new SimpleDividerDecoration(getContext(),
                1, R.drawable.fan_list_divider);
        recyclerView.addItemDecoration(divider);
        adapter = new FriendAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The request is sent on every view creation, so each rebuilt view asks again; the grip
        // section stays empty until a reply arrives.
        requestGripUsers();

        return view;
    }

    class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class UserHolder extends BaseViewHolder {
            public TextView nameView;
            public CircleImageView iconView;

            public UserHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.user_name);
                iconView = (CircleImageView) itemView.findViewById(R.id.user_icon);
            }
        }

        class HeaderHolder extends RecyclerView.ViewHolder {
            public TextView title;

            public HeaderHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.header_text);
            }
        }

        private final int TYPE_USER = 0;
        private final int TYPE_SEARCH_HEADER = 1;
        private final int TYPE_GRIP_HEADER = 2;

        private Context context;

        public FriendAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Returns null for a type outside the three constants, which getItemViewType never
            // produces.
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_USER) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.friend_fragment_item_view, parent, false);
                holder = new UserHolder(view);
            } else if (viewType == TYPE_SEARCH_HEADER) {
                // Both header types inflate the same layout; only the title set in
                // onBindViewHolder tells them apart.
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.add_friend_list_header_view, parent, false);
                holder = new HeaderHolder(view);
            } else if (viewType == TYPE_GRIP_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.add_friend_list_header_view, parent, false);
                holder = new HeaderHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemType = getItemViewType(position);
            switch (itemType) {
                case TYPE_USER:
                    UserHolder userHolder = (UserHolder) holder;
                    final UserInfo userInfo = getUserInfo(position);
                    if (userInfo != null) {
                        // At tap time the handler resolves the user again from the position,
                        // through openProfile.
                        userHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openProfile(position);
                            }
                        });
                        userHolder.nameView.setText(userInfo.getNickName());
                        if (!TextUtils.isEmpty(userInfo.getPortraits())) {
                            Glide.with(context)
                                    .load(userInfo.getPortraits())
                                    .into(userHolder.iconView);
                        } else {
                            // Glide.clear cancels any load still pending on a recycled icon view,
                            // so a picture requested for an earlier user cannot land over the
                            // default image.
                            Glide.clear(userHolder.iconView);
                            userHolder.iconView.setImageResource(R.drawable.default_profile);
                        }
                    }
                    break;
                case TYPE_SEARCH_HEADER:
                    HeaderHolder searchHeader = (HeaderHolder) holder;
                    searchHeader.title.setText(R.string.search_result);
                    break;
                case TYPE_GRIP_HEADER:
                    HeaderHolder gripHeader = (HeaderHolder) holder;
                    gripHeader.title.setText(R.string.same_grip_users);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 2 search results and 3 grip users: position 0 is the search header, 1
            // and 2 are results, 3 (size + 1) is the grip header, and 4 to 6 are grip users. Every
            // position that is not a header is TYPE_USER.
            int itemType = TYPE_USER;
            if (hasSearchResults) {
                if (position == 0) {
                    itemType = TYPE_SEARCH_HEADER;
                } else if (hasGripUsers && position == searchResults.size() + 1) {
                    itemType = TYPE_GRIP_HEADER;
                }
            } else {
                // Without search results, the grip header sits at searchResults.size(). That is 0
                // when the list is empty, which makes the header the first row.
                if (hasGripUsers && position == searchResults.size()) {
                    itemType = TYPE_GRIP_HEADER;
                }
            }
            return itemType;
        }

        private UserInfo getUserInfo(int position) {
            UserInfo userInfo = null;
            // Converts an adapter position to a list index by subtracting the header rows before
            // it; header positions return null. With 2 results and 3 grip users, position 5 gives
            // gripUsers.get(5 - 2 - 2), the second grip user.
            if (hasSearchResults && hasGripUsers) {
                int headerPosition = searchResults.size() + 1;
                if (position != 0) {
                    if (position < headerPosition) {
                        userInfo = searchResults.get(position - 1);
                    } else if (position != headerPosition) {
                        userInfo = gripUsers.get(position - 2 - searchResults.size());
                    }
                }
            } else if (!hasSearchResults && hasGripUsers) {
                if (position != 0) {
                    // Only the grip header comes before these rows, so position 1 maps to
                    // gripUsers index 0.
                    userInfo = gripUsers.get(position - 1);
                }
            } else if (hasSearchResults && !hasGripUsers) {
                if (position != 0) {
                    userInfo = searchResults.get(position - 1);
                }
            }
            return userInfo;
        }

        @Override
        public int getItemCount() {
            // One row per user plus one per header present. For example, 2 results and 3 grip
            // users give 2 + 3 + 1 + 1 = 7 rows, matching positions 0 to 6.
            int itemCount = searchResults.size() + gripUsers.size();
            if (hasGripUsers) {
                itemCount += 1;
            }
            if (hasSearchResults) {
                itemCount += 1;
            }
            return itemCount;
        }

        public void openProfile(int position) {
            UserInfo userInfo = getUserInfo(position);
            // Header positions yield no user and open nothing. For a user, the uid is passed as a
            // serializable extra under the key "uid".
            if (userInfo != null) {
                Bundle extras = new Bundle();
                extras.putSerializable("uid", userInfo.getUid());
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtras(extras);
                context.startActivity(intent);
            }
        }

    }

    private void setGripUsers(List<UserInfo> gripUsers) {
        this.gripUsers = gripUsers;
        // An empty list leaves hasGripUsers false, so no grip header is shown and the item count
        // covers only the search section.
        hasGripUsers = this.gripUsers.size() != 0;
        adapter.notifyDataSetChanged();
    }

    private void requestGripUsers() {
        // The request is built from the grip MAC held in UserInfoCache and is sent by adding it to
        // the VolleyRequestManager queue.
        GetGripUserListRequest request = new GetGripUserListRequest(UserInfoCache.getInstance().
                getGripsMac(), new Response.Listener<GetGripUserListResponse>() {
            @Override
            public void onResponse(GetGripUserListResponse response) {
                // Only a reply with the OK code and a non-null list replaces the grip users; any
                // other reply keeps the current list.
                if (response.getErrCode() == ErrCode.OK.Code() && response.getUserList() != null) {
                    setGripUsers(response.getUserList());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleyRequestManager.addRequest(request);
    }

}
