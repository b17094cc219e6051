/*
 * Binds UserInfo items to RecyclerView rows that show a nickname, an avatar and a badge, and opens
 * ProfileActivity for a tapped row. The base adapter calls onCreateItem and onBindItem, which
 * forward to createHolder and bindUser. Each holder registers this adapter as its item click
 * listener, so taps reach onItemClick with the row position. Items are read through getItem and
 * cast to UserInfo, so the list must hold only UserInfo objects.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.bumptech.glide.Glide;

public class ContactFriendAdapter extends BaseRecyclerAdapter implements OnItemClickListener {

    private Context context;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateItem builds every holder through createHolder, which
        // returns a ContactViewHolder.
        bindUser((ContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ContactFriendAdapter(Context context) {
        this.context = context;
    }

    public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_friend_item_layout, parent, false);
        return new ContactViewHolder(view);
    }

    public void bindUser(ContactViewHolder holder, int position) {
        UserInfo user = (UserInfo) getItem(position);
        holder.nameView.setText(user.getNickName());
        // When there is no portrait URL, Glide.clear cancels any load still pending for this
        // recycled view, so a previous row's avatar cannot arrive after the default image is set.
        if (!TextUtils.isEmpty(user.getPortraits())) {
            Glide.with(context).load(user.getPortraits()).into(holder.avatarView);
        } else {
            Glide.clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.default_profile);
        }

        // Only the value 1 shows the badge. Visibility is set on both branches because holders are
        // reused across rows.
        if (user.getIsKols() == 1) {
            holder.kolBadge.setVisibility(View.VISIBLE);
        } else {
            holder.kolBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("uid", ((UserInfo) getItem(position)).getUid());
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public class ContactViewHolder extends BaseViewHolder {
        public TextView nameView;
        public CircleImageView avatarView;
        public ImageView kolBadge;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.user_icon);
            kolBadge = (ImageView) itemView.findViewById(R.id.img_isKol);
            // Hands this adapter to the holder as its click listener, so row taps reach
            // onItemClick.
            setOnItemClickListener(ContactFriendAdapter.this);
            enableItemClick();
        }
    }
}
