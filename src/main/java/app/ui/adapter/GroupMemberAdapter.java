/*
 * Lists a group's members and, when showAddButtons is set, an add tile and then a remove tile
 * after them. setUsers provides the member list. The adapter keeps a reference to it and passes
 * that list with the group id to the add or remove screen when a tile is tapped. getItemCount and
 * getItemViewType together place the members at positions 0 to n-1, the add tile at n and the
 * remove tile at n+1.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.im.IMUserInfo;
import com.obmevia.virgo.ui.activity.im.AddFriendToGroupActivity;
import com.obmevia.virgo.ui.activity.im.RemoveFriendToGroupActivity;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

public class GroupMemberAdapter extends RecyclerView.Adapter {
    /**
     * When false the count equals the number of members, so no tiles are shown.
     */
    private boolean showAddButtons;

    /**
     * Null until setUsers runs; getItemCount treats null as no members.
     */
    private ArrayList<IMUserInfo> users;
    private Context context;
    private String groupId;

    public GroupMemberAdapter(Context context, boolean showAddButtons, String groupId) {
        this.context = context;
        this.showAddButtons = showAddButtons;
        this.groupId = groupId;
    }

    public void removeUsers(ArrayList<IMUserInfo> users) {
        // Removes entries equal to the given ones. It needs setUsers to have run first and issues
        // no refresh, so the caller must notify the adapter.
        this.users.removeAll(users);
    }

    public void addUsers(List<IMUserInfo> users) {
        // Appends without refreshing. Like removeUsers, it needs setUsers to have run first.
        this.users.addAll(users);
    }

    public void setUsers(List<IMUserInfo> users) {
        // The argument must actually be an ArrayList or the cast throws ClassCastException. The
        // list is kept by reference, not copied.
        this.users = (ArrayList<IMUserInfo>) users;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case Type.ADD_MEMBER_HOLDER:
                View addMemberView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_recycler_group_add_item, parent, false);
                viewHolder = new AddMemberHolder(addMemberView);
                break;
            case Type.REMOVE_MEMBER_HOLDER:
                // Both tiles use one layout; onBindViewHolder tells them apart by setting a plus
                // or minus icon.
                View removeMemberView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_recycler_group_add_item, parent, false);
                viewHolder = new RemoveMemberHolder(removeMemberView);
                break;
            default:
                View userInfoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_recycler_group_user_item, parent, false);
                viewHolder = new MemberHolder(userInfoView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddMemberHolder) {
            ((AddMemberHolder) holder).iconImage.setImageResource(R.mipmap.ic_group_add);
        } else if (holder instanceof RemoveMemberHolder) {
            ((RemoveMemberHolder) holder).iconImage.setImageResource(R.mipmap.ic_group_minus);
        } else {
            MemberHolder memberHolder = (MemberHolder) holder;

            // Members come first, so the adapter position is also the index into users.
            final IMUserInfo userInfo = users.get(position);

            memberHolder.nameText.setText(userInfo.getNickName());
            // With no portrait, the pending load is cleared and the default image is set, so a
            // recycled row does not keep another member's picture.
            if (!TextUtils.isEmpty(userInfo.getPortraits())) {
                Glide.with(context)
                        .load(userInfo.getPortraits())
                        .dontAnimate()
                        .into(memberHolder.portraitImage);
            } else {
                Glide.clear(memberHolder.portraitImage);
                memberHolder.portraitImage.setImageResource(R.drawable.default_profile);
            }
            // Tapping a portrait opens the profile screen, passing the member's uid under the key
            // "uid".
            memberHolder.portraitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("uid", userInfo.getUid());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the add and remove tiles.
        int count = showAddButtons ? 2 : 0;
        return users != null ? count + users.size() : count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = Type.NORMAL_HOLDER;

        // For example, 3 members with tiles give a count of 5: positions 0 to 2 are members, 3 is
        // add and 4 is remove.
        if (users != null && !users.isEmpty()) {
            if (position < users.size())
                type = Type.NORMAL_HOLDER;
            else if (position == users.size())
                type = Type.ADD_MEMBER_HOLDER;
            else
                type = Type.REMOVE_MEMBER_HOLDER;
        } else {
            // With no members, position 0 is the add tile and 1 is the remove tile.
            if (position == 0)
                type = Type.ADD_MEMBER_HOLDER;
            else
                type = Type.REMOVE_MEMBER_HOLDER;
        }

        return type;
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        ImageView portraitImage;
        TextView nameText;

        public MemberHolder(View itemView) {
            super(itemView);
            portraitImage = (ImageView) itemView.findViewById(R.id.user_portrait);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
        }
    }

    public class AddMemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconImage;

        public AddMemberHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Hands over the current member list with the group id.
            AddFriendToGroupActivity.start(context, groupId, users);
        }
    }

    public class RemoveMemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconImage;

        public RemoveMemberHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Hands the same member list and group id to the remove screen.
            RemoveFriendToGroupActivity.start(context, groupId, users);
        }
    }

    class Type {
        public static final int NORMAL_HOLDER = 0;
        public static final int ADD_MEMBER_HOLDER = 1;
        public static final int REMOVE_MEMBER_HOLDER = 2;
    }
}
