/*
 * Shows users as RecyclerView rows with a nickname, an avatar, a badge and an add-friend button,
 * and opens ProfileActivity when a row is tapped. bindUser derives the button from getRelation().
 * Pressing add sends a FriendRequest with action 1 through VolleyRequestManager. On success the
 * callback updates the relation of every item with that uid and refreshes the list, so rows rebind
 * with the new state.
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
import android.widget.ImageView;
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

public class UserAdapter extends BaseRecyclerAdapter<UserInfo, RecyclerView.ViewHolder> implements OnItemClickListener {
    private Context context;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so it is always a UserViewHolder.
        bindUser((UserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public UserAdapter(Context context) {
        this.context = context;
    }

    public UserViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_layout, parent, false);
        return new UserViewHolder(view);
    }

    public void bindUser(UserViewHolder holder, int position) {
        final UserInfo info = (UserInfo) getItem(position);
        holder.nameView.setText(info.getNickName());
        // With no portrait URL, clearing cancels any pending load for this recycled view before
        // the default image is set.
        if (!TextUtils.isEmpty(info.getPortraits())) {
            Glide.with(context).load(info.getPortraits()).into(holder.avatarView);
        } else {
            Glide.clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.default_profile);
        }

        // Only the value 1 shows the badge. Both branches set visibility because holders are
        // reused.
        if (info.getIsKols() == 1) {
            holder.kolBadge.setVisibility(View.VISIBLE);
        } else {
            holder.kolBadge.setVisibility(View.GONE);
        }

        // The row whose uid equals the id held by UserInfoCache hides the button.
        if (info.getUid() == UserInfoCache.getInstance().getUserId()) {
            holder.actionButton.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
            // Relation 3 shows an added label and relation 1 a waiting label, both plain and not
            // clickable. Every other value, such as 0 or 2, shows the styled add button. Handlers
            // are set or cleared on each branch because recycled holders would otherwise keep the
            // previous row's listener.
            if (info.getRelation() == 3) {
                holder.actionButton.setBackgroundResource(0);
                holder.actionButton.setText(R.string.added);
                holder.actionButton.setOnClickListener(null);
            } else if (info.getRelation() == 1) {
                holder.actionButton.setBackgroundResource(0);
                holder.actionButton.setText(R.string.wait_confirm);
                holder.actionButton.setOnClickListener(null);
            } else {
                holder.actionButton.setBackgroundResource(R.drawable.follow_btn_bg);
                holder.actionButton.setText(R.string.add);
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFriendRequest(info.getUid(), 1);
                    }
                });
            }
        }
    }

    private void sendFriendRequest(final long uid, final int action) {
        // Volley delivers the result later, possibly after rows have moved, so the callback finds
        // users by uid in the items list rather than by position.
        VolleyRequestManager.addRequest(new FriendRequest(uid, action, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((BaseResponse) response);
            }

            public void handleResponse(BaseResponse response) {
                // Only an OK error code changes state. Other codes, and the empty error listener,
                // leave every item unchanged.
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    for (UserInfo contact : items) {
                        if (contact.getUid() == uid) {
                            // Action 1 sets bit 1, so relation 0 becomes 1 (waiting) and 2 becomes
                            // 3 (added). Other actions keep only the 0x10 bit, so 0x13 becomes
                            // 0x10.
                            if (action == 1) {
                                contact.setRelation(contact.getRelation() | 1);
                            } else {
                                contact.setRelation(contact.getRelation() & 0x10);
                            }
                        }
                    }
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

    public class UserViewHolder extends BaseViewHolder {
        public TextView nameView;
        public CircleImageView avatarView;
        public ImageView kolBadge;
        public Button actionButton;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.user_icon);
            kolBadge = (ImageView) itemView.findViewById(R.id.img_isKol);
            actionButton = (Button) itemView.findViewById(R.id.relation);
            // Registers this adapter for row taps, which open the profile through onItemClick.
            setOnItemClickListener(UserAdapter.this);
            enableItemClick();
        }
    }
}
