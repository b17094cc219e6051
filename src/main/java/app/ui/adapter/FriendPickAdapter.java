/*
 * Lets the user pick one friend for a PK challenge. The constructor loads friends from UserInfoDao
 * and sorts them with UserNameComparator, and each row shows a name, a portrait and a radio image.
 * A row tap goes to onItemClick, which marks the selection, redraws the list and opens
 * FriendPKSettingActivity with the friend's uid. findPositionByInitial finds the first friend
 * whose sort key starts with a given letter.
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
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.ui.activity.pk.FriendPKSettingActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;

import java.util.Collections;
import com.bumptech.glide.Glide;

public class FriendPickAdapter extends BaseRecyclerAdapter implements OnItemClickListener {

    private Context context;
    private UserNameComparator comparator;
    /**
     * -1 means nothing is selected, and getSelectedUser then returns null.
     */
    private int selectedPosition = -1;

    public FriendPickAdapter(Context context) {
        this.context = context;
        comparator = new UserNameComparator();
        UserInfoDao userInfoDao = new UserInfoDao(context);
        setItems(userInfoDao.getFriends());
        // Sorted once at construction; the list is not re-sorted here later.
        Collections.sort(items, comparator);
    }

    public FriendViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_friend_item_layout,
                parent, false);
        return new FriendViewHolder(contactView);
    }

    public void bindFriend(FriendViewHolder holder, int position) {
        UserInfo info = (UserInfo) getItem(position);
        holder.nameView.setText(info.getNickName());
        // With an empty portrait URL, any pending Glide load on the recycled view is cleared
        // before the default picture is set.
        if (!TextUtils.isEmpty(info.getPortraits())) {
            Glide.with(context).load(info.getPortraits()).into(holder.iconView);
        } else {
            Glide.clear(holder.iconView);
            holder.iconView.setImageResource(R.drawable.default_profile);
        }
        // The radio image is made non-clickable so taps fall through to the row's click handling.
        holder.radioView.setClickable(false);
        // Only the row at selectedPosition shows a selected radio.
        if(selectedPosition == position) {
            holder.radioView.setSelected(true);
        } else {
            holder.radioView.setSelected(false);
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        setSelectedPosition(position);
        openPkSetting();
    }

    private void openPkSetting() {
        UserInfo info = getSelectedUser();
        // The toast uses the application instance rather than the adapter's context.
        if(info == null) {
            Toast.makeText(VirgoApp.getInstance(), R.string.please_select_friend, Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(context, FriendPKSettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("friend_id", info.getUid());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh, so the previously selected row's radio is cleared as well.
        notifyDataSetChanged();
    }

    public UserInfo getSelectedUser() {
        return selectedPosition < 0 ? null : (UserInfo) getItem(selectedPosition);
    }

    /**
     * Compares the first character of the upper-cased sort key with c, so c must be uppercase to
     * match. For example, the key "anna" becomes "ANNA" and matches 'A' but never 'a'. Returns the
     * first matching index, or -1 if none matches.
     */
    public int findPositionByInitial(char c) {
        for(int i=0; i<getDataCount(); i++) {
            String name = comparator.getSortKey((UserInfo) getItem(i));

            name = name.toUpperCase();

            if(name.charAt(0) == c) {
                return i;
            }
        }
        return -1;
    }


    public class FriendViewHolder extends BaseViewHolder {
        public TextView nameView;
        public CircleImageView iconView;
        public ImageView radioView;

        public FriendViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            iconView = (CircleImageView) itemView.findViewById(R.id.user_icon);
            radioView = (ImageView) itemView.findViewById(R.id.radio_btn);

            // Registers this adapter as the holder's click listener, so row taps reach
            // onItemClick.
            setOnItemClickListener(FriendPickAdapter.this);
            registerItemClick();
        }

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFriend((FriendViewHolder) holder, position);
    }

}
