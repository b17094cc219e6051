/*
 * Lists the friends returned by UserInfoDao.getFriends, sorted with UserNameComparator once when
 * the adapter is built, and opens a private chat with the friend that is tapped.
 * findPositionByLetter returns the first friend whose sort key starts with a given letter, for a
 * letter index to jump to.
 */
package app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.ui.activity.im.ChatPrivateActivity;
import com.obmevia.virgo.ui.activity.im.NewChatActivity;

import java.util.Collections;
import java.util.List;
import com.bumptech.glide.Glide;

public class NewChatAdapter extends BaseRecyclerAdapter {
    private NewChatActivity activity;
    private UserNameComparator comparator;

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createItemViewHolder always builds a FriendHolder, so this cast always holds.
        bindHolder((FriendHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NewChatAdapter(NewChatActivity activity) {
        this.activity = activity;
        comparator = new UserNameComparator();

        // Friends are read and sorted only here, when the adapter is built; nothing in this class
        // reloads them.
        UserInfoDao dao = new UserInfoDao(activity);
        List<UserInfo> friends = dao.getFriends();
        Collections.sort(friends, comparator);

        initData(friends);
    }

    public FriendHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.im_recycler_item_new_chat, parent, false);

        return new FriendHolder(view);
    }

    public void bindHolder(FriendHolder holder, int position) {
        UserInfo user = (UserInfo) getItem(position);

        holder.bind(user);
    }

    //查找首字母匹配的第一个位置, 没有则返回-1
    public int findPositionByLetter(char c) {
        // A linear scan that returns the first match. The key is upper-cased before comparing, so
        // c must be upper case: a key "anna" matches 'A', while 'a' finds nothing and returns -1.
        for (int i = 0; i < getDataCount(); i++) {
            UserInfo user = (UserInfo) getItem(i);
            if (comparator.getSortKey(user).toUpperCase().charAt(0) == c)
                return i;
        }
        return -1;
    }

    public class FriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView portraitImage;
        TextView nameText;
        /**
         * Set by bind so a click opens the chat for the friend currently shown.
         */
        private UserInfo user;

        public FriendHolder(View itemView) {
            super(itemView);

            portraitImage = (ImageView) itemView.findViewById(R.id.user_portrait);
            nameText = (TextView) itemView.findViewById(R.id.user_name);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ChatPrivateActivity.start(activity, user.getUid());
        }

        public void bind(UserInfo user) {
            this.user = user;

            if (user.getPortraits() != null) {
                Glide.with(activity).load(user.getPortraits()).into(portraitImage);
            } else {
                // Clears any pending load before showing the default image, so a recycled row does
                // not show another friend's portrait.
                Glide.clear(portraitImage);
                portraitImage.setImageResource(R.drawable.default_profile);
            }

            nameText.setText(user.getNickName());
        }
    }
}
