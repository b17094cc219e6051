/*
 * Lists users as RecyclerView rows with a nickname, an avatar and a relation button, and lets the
 * user accept a pending request from the row. bindUser picks the button's look and action from
 * getRelation(). Pressing the agree button sends a FriendRequest with action 1 through
 * VolleyRequestManager, and the success callback sets the matching items' relation to 3 and
 * refreshes the list. Tapping elsewhere on a row opens ProfileActivity for that user through
 * onItemClick.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.social.FriendRequest;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.android.volley.Response;
import com.bumptech.glide.Glide;

public class NewFriendAdapter extends BaseRecyclerAdapter<UserInfo, RecyclerView.ViewHolder> implements OnItemClickListener {
    private Context context;
    private boolean dataChanged = false;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so it is always a NewFriendViewHolder.
        bindUser((NewFriendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NewFriendAdapter(Context context) {
        this.context = context;
    }

    public NewFriendViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_friend_item_layout, parent, false);
        return new NewFriendViewHolder(view);
    }

    public void bindUser(NewFriendViewHolder holder, int position) {
        final UserInfo info = (UserInfo) getItem(position);
        holder.nameView.setText(info.getNickName());
        // With no portrait URL, clearing first cancels any pending load for this recycled view, so
        // a stale avatar cannot overwrite the default image.
        if (!TextUtils.isEmpty(info.getPortraits())) {
            Glide.with(context).load(info.getPortraits()).into(holder.avatarView);
        } else {
            Glide.clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.default_profile);
        }
        // The row whose uid equals the id held by UserInfoCache hides the button entirely.
        if (info.getUid() == UserInfoCache.getInstance().getUserId()) {
            holder.relationButton.setVisibility(View.GONE);
        } else {
            holder.relationButton.setVisibility(View.VISIBLE);
            // Relation 1 shows a plain wait-for-confirmation label with no handler. Relation 2
            // shows a styled agree button. Relation 3 shows a plain become-friend label. Listeners
            // are cleared or replaced on each branch because holders are recycled and would
            // otherwise keep the previous row's handler.
            if (info.getRelation() == 1) {
                holder.relationButton.setBackgroundResource(0);
                holder.relationButton.setText(R.string.wait_confirm);
                holder.relationButton.setOnClickListener(null);
            } else if (info.getRelation() == 2) {
                holder.relationButton.setBackgroundResource(R.drawable.follow_btn_bg);
                holder.relationButton.setText(R.string.agree);
                holder.relationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends action 1 for this row's uid. On success the callback below sets
                        // the user's relation to 3, so the row rebinds as the become-friend label.
                        sendFriendRequest(info.getUid(), 1);
                    }
                });
            } else if (info.getRelation() == 3) {
                holder.relationButton.setBackgroundResource(0);
                holder.relationButton.setText(R.string.become_friend);
                holder.relationButton.setOnClickListener(null);
            }
        }
    }

    private void sendFriendRequest(final long uid, final int action) {
        // Volley runs the request asynchronously and the listener fires later, possibly after rows
        // have moved. For that reason it finds the user by uid in the items list rather than by
        // position.
        VolleyRequestManager.addRequest(new FriendRequest(uid, action, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((BaseResponse) response);
            }

            public void handleResponse(BaseResponse response) {
                // Only an OK error code changes state. Other codes, and the empty error listener,
                // leave items as they were, so the agree button stays available.
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    // Every item with that uid is updated, including duplicates, and
                    // notifyDataSetChanged then rebinds all rows.
                    for (UserInfo contact : items) {
                        if (contact.getUid() == uid) {
                            if (action == 1) {
                                contact.setRelation(3);
                            }
                        }
                    }
                    dataChanged = true;
                    notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }));
    }

    @Override
    public void onItemClick(View v, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("uid", ((UserInfo) getItem(position)).getUid());
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public class NewFriendViewHolder extends BaseViewHolder {
        public TextView nameView;
        public CircleImageView avatarView;
        public Button relationButton;

        public NewFriendViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.user_icon);
            relationButton = (Button) itemView.findViewById(R.id.relation);
            // Registers this adapter for row taps, which open the profile through onItemClick.
            setOnItemClickListener(NewFriendAdapter.this);
            enableItemClick();
        }
    }
}
