/*
 * Lists users with a name, portrait and friendship button; tapping a row opens that user's
 * profile. Each holder registers the adapter as its item click listener, and onItemClick passes
 * the uid to ProfileActivity. The button's text, style and action come from the user's relation
 * value. A tap sends a FollowRequest, and a successful reply updates the relation of the matching
 * users in the shared items list and redraws.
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
import com.obmevia.virgo.net.social.FollowRequest;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.android.volley.Response;
import com.bumptech.glide.Glide;

public class UserListAdapter extends BaseRecyclerAdapter<UserInfo, RecyclerView.ViewHolder>
        implements OnItemClickListener {


    public class UserHolder extends BaseViewHolder {

        public TextView nameView;

        public CircleImageView portraitView;

        public Button relationButton;

        public UserHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            portraitView = (CircleImageView) itemView.findViewById(R.id.user_icon);
            relationButton = (Button) itemView.findViewById(R.id.relation);
            // Every holder sends its row clicks to this adapter's onItemClick.
            setOnItemClickListener(UserListAdapter.this);
            enableItemClick();
        }

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((UserHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private Context context;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    public UserHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_item_layout, parent, false);
        return new UserHolder(view);
    }

    public void bindHolder(UserHolder holder, int position) {
        final UserInfo user = (UserInfo) getItem(position);
        holder.nameView.setText(user.getNickName());
        if (!TextUtils.isEmpty(user.getPortraits())) {
            Glide.with(context).load(user.getPortraits()).into(holder.portraitView);
        } else {
            // Cancels any pending Glide load on the recycled view before setting the default
            // picture, so a late request cannot overwrite it.
            Glide.clear(holder.portraitView);
            holder.portraitView.setImageResource(R.drawable.default_profile);
        }
        // The signed-in user's own row shows no relation button.
        if (user.getUid() == UserInfoCache.getInstance().getUserId()) {
            holder.relationButton.setVisibility(View.GONE);
        } else {
            holder.relationButton.setVisibility(View.VISIBLE);
            // Relation 1 or 3 means the follow bit is set: 1 shows the waiting text, 3 shows the
            // remove-friend text, and a tap sends follow 0.
            if (user.getRelation() == 1
                    || user.getRelation() == 3) {
                holder.relationButton.setBackgroundResource(R.drawable.follow_btn_bg);
                if (user.getRelation() == 1) {
                    holder.relationButton.setText(R.string.wait_confirm);
                } else {
                    holder.relationButton.setText(R.string.request_del_friend);
                }
                holder.relationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followUser(user.getUid(), 0);
                    }
                });
            } else {
                // Every other relation value shows the follow style: 0 shows the add-friend text,
                // any other value the agree text, and a tap sends follow 1.
                holder.relationButton.setBackgroundResource(R.drawable.following_btn_bg);
                if (user.getRelation() == 0) {
                    holder.relationButton.setText(R.string.request_add_friend);
                } else {
                    holder.relationButton.setText(R.string.agree);
                }
                holder.relationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followUser(user.getUid(), 1);
                    }
                });
            }
        }
    }

    private void followUser(final long targetId, final int follow) {
        VolleyRequestManager.addRequest(new FollowRequest(targetId, follow, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse r) {
                if (r.getErrCode() == ErrCode.OK.Code()) {
                    // Updates every item with the target uid, not only the tapped row.
                    for (UserInfo each : items) {
                        if (each.getUid() == targetId) {
                            int relation = each.getRelation();
                            // Sets or clears the follow bit (1) of the relation.
                            if (follow == 1) {
                                // Example: relation 2 becomes 3, and relation 0 becomes 1.
                                each.setRelation(relation | 1);
                            } else {
                                // Keeps only bit 2, e.g. 3 becomes 2 and 1 becomes 0.
                                each.setRelation(relation & 2);
                            }
                        }
                    }
                    // Redraws only after the server reports success; a failed request reaches the
                    // empty error listener and leaves every relation as it was.
                    notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Sends the uid boxed as a Serializable under the key "uid".
        bundle.putSerializable("uid", ((UserInfo) getItem(position)).getUid());
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


}
