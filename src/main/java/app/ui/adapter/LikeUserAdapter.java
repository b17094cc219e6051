/*
 * Shows the users who reacted to a score, each with a portrait. Entries with a positive uid also
 * get a clap or dislike icon. The list is created on first use: addUsers appends and refreshes,
 * while setUserAt and removeUser edit it without refreshing. getLikedCount counts only entries
 * whose uid is positive. Entries with uid ≤ 0 keep their slot but show no icon.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.net.fans.UserInfo4FriendList;
import com.obmevia.virgo.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

public class LikeUserAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserInfo4FriendList> users;

    public LikeUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored. Otherwise the users are appended after the existing entries and the
     * whole list is refreshed.
     */
    public void addUsers(List<UserInfo4FriendList> users) {
        if (users != null) {
            if (this.users == null) {
                this.users = new ArrayList<>();
            }
            this.users.addAll(users);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the entry at position, or appends when position is at or past the end. For example,
     * with 3 entries, position 5 puts the user at index 3. No refresh is issued here.
     */
    public void setUserAt(UserInfo4FriendList user, int position) {
        if (user != null) {
            if (this.users == null) {
                this.users = new ArrayList<>();
            }

            if (position >= users.size()) {
                users.add(user);

            } else {
                users.remove(position);
                users.add(position, user);
            }

        }
    }

    public void removeUser(int position) {
        if (users == null) {
            return;
        }

        // Out-of-range positions are ignored, and no refresh is issued.
        if (position >= 0 && position < users.size()) {
            users.remove(position);
        }
    }

    public int getLikedCount() {
        int count = 0;

        if(users != null && !users.isEmpty()) {
            for (UserInfo4FriendList user : users) {
                // Only a positive uid counts toward the total.
                if(user.getUid() > 0) {
                    count++;
                }
            }
        }

        return count;
    }

    public LikeUserViewHolder createLikeUserViewHolder(ViewGroup parent, int viewType) {
        return new LikeUserViewHolder(LayoutInflater.from(context).inflate(R.layout.score_like_user_item_layout, parent, false));
    }

    public void bindLikeUser(LikeUserViewHolder holder, int position) {
        UserInfo4FriendList userInfo4FriendList = users.get(position);
        // The portrait loads whenever a URL is present. The default picture is set only for
        // entries with a positive uid and no URL.
        if (userInfo4FriendList.getPortraits() != null && !userInfo4FriendList.getPortraits().isEmpty()) {
            Glide.with(context).load(userInfo4FriendList.getPortraits()).into(holder.portraitView);
        } else if (userInfo4FriendList.getUid() > 0) {
            Glide.clear(holder.portraitView);
            holder.portraitView.setImageResource(R.drawable.default_profile);
        }

        if (userInfo4FriendList.getUid() > 0) {
            holder.iconLayout.setVisibility(View.VISIBLE);
            // A positive like time shows the clap icon; anything else shows the dislike icon.
            if (userInfo4FriendList.getLikeCreateScoreTime() > 0) {
                holder.likeIcon.setImageResource(R.mipmap.clap_default_icon);
            } else {
                holder.likeIcon.setImageResource(R.mipmap.small_dislike_icon);
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the row.
            holder.iconLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLikeUserViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLikeUser((LikeUserViewHolder) holder, position);
    }

    class LikeUserViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView portraitView;
        private ImageView likeIcon;
        private View iconLayout;

        public LikeUserViewHolder(View itemView) {
            super(itemView);
            portraitView = (CircleImageView) itemView.findViewById(R.id.portrait);
            likeIcon = (ImageView) itemView.findViewById(R.id.like_icon);
            iconLayout = itemView.findViewById(R.id.icon_rl);
        }
    }
}
