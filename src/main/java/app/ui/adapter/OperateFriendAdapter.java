/*
 * Lists friends with a portrait and name and lets the user tick any number of them. Clicking a row
 * toggles its selector view and adds or removes that user in selectedUsers. That list outlives
 * binding, so recycled rows redraw their tick from it. getSelectedUsers hands out that same list.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.im.IMUserInfo;

import java.util.ArrayList;
import com.bumptech.glide.Glide;

/**
 * 该类所用条目布局中有一个用于指示选中与否的View,操作前应注意
 */
public class OperateFriendAdapter extends BaseRecyclerAdapter<IMUserInfo, RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Membership is checked with contains and remove, so it depends on IMUserInfo's equals.
     */
    private ArrayList<IMUserInfo> selectedUsers = new ArrayList<>();

    public OperateFriendAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<IMUserInfo> getSelectedUsers() {
        // Returns the live list, not a copy, so the caller's changes affect which rows show as
        // selected.
        return selectedUsers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType){
        return new FriendViewHolder(LayoutInflater.from(context).inflate(R.layout.im_recycler_item_operate_friend, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendViewHolder friendHolder = (FriendViewHolder)holder;
        IMUserInfo user = data.get(position);
        friendHolder.bind(user);
        // The selector is re-enabled, and its selected state is set from selectedUsers, on every
        // bind, because the holder may have shown another user.
        friendHolder.selector.setEnabled(true);
        if (selectedUsers.contains(user)){
            friendHolder.selector.setSelected(true);
        } else {
            friendHolder.selector.setSelected(false);
        }
    }

    class FriendViewHolder extends RecyclerView.ViewHolder {

        ImageView portrait;
        TextView nameView;
        ImageView selector;

        public FriendViewHolder(View itemView) {
            super(itemView);
            portrait = (ImageView) itemView.findViewById(R.id.operate_friend_portrait);
            nameView = (TextView) itemView.findViewById(R.id.operate_friend_name);
            selector = (ImageView) itemView.findViewById(R.id.operate_selector);
        }

        public void bind(final IMUserInfo info) {
            // Without a portrait URL, the pending Glide load is cleared, the image is removed and
            // the default picture is set as the background.
            if (info.getPortraits() != null) {
                Glide.with(context).load(info.getPortraits()).centerCrop().into(portrait);
            } else {
                Glide.clear(portrait);
                portrait.setImageDrawable(null);
                portrait.setBackgroundResource(R.drawable.default_profile);
            }
            nameView.setText(info.getNickName());

            // A new listener is installed on each bind so that the click acts on the user now
            // shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selector's new state decides whether the user is added or removed, which
                    // keeps selectedUsers in step with the ticks.
                    selector.setSelected(!selector.isSelected());
                    if (selector.isSelected()) {
                        selectedUsers.add(info);
                    } else {
                        selectedUsers.remove(info);
                    }
                }
            });
        }
    }
}
