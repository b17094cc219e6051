/*
 * Binds the NIM RecentContact list to rows. updateContacts() replaces the adapter's own copy of
 * the list. onBindViewHolder resolves each row's name and avatar from IMGroupInfoDao for team
 * sessions and from UserInfoDao for every other type, falling back to the raw contact id and a
 * default picture. Both lookups run on every bind on the UI thread. A row tap goes through
 * openChat(), which opens the group chat for teams and the private chat for P2P; other session
 * types open nothing.
 */
package com.obmevia.virgo.ui.adapter.im;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.im.IMGroupInfoDao;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgo.model.im.IMGroupInfo;
import com.obmevia.virgo.ui.activity.im.ChatPrivateActivity;
import com.obmevia.virgo.ui.activity.im.GroupChatActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.DateUtils2;
import app.ui.adapter.UserIdUtils;

/**
 * The recent conversations of the messenger list, newest first: who (friend or group, named from
 * the local tables), the last message, its time and the unread count. A tap opens the chat.
 */
public class MessengerListAdapter extends RecyclerView.Adapter<MessengerListAdapter.ContactHolder> {

    /**
     * Serves both as Glide's lifecycle owner and as the context for starting chat screens.
     */
    private final FragmentActivity activity;
    /**
     * The adapter's own list, so later changes to the caller's list do not reach it until
     * updateContacts is called again.
     */
    private final List<RecentContact> contacts = new ArrayList<>();
    private final UserInfoDao userInfoDao;
    private final IMGroupInfoDao groupInfoDao;

    public MessengerListAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.userInfoDao = new UserInfoDao(activity);
        this.groupInfoDao = new IMGroupInfoDao(activity);
    }

    /**
     * Replaces the list; null clears it.
     */
    public void updateContacts(List<RecentContact> recents) {
        // Clears, refills and then triggers a full refresh, because no per-item diff is computed.
        contacts.clear();
        if (recents != null) {
            contacts.addAll(recents);
        }
        notifyDataSetChanged();
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_recycler_item_recent_contact, parent, false);
        return new ContactHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        final RecentContact contact = contacts.get(position);
        // The contact id stays as the name when no local group or user row is found.
        String name = contact.getContactId();
        String avatar = null;
        if (contact.getSessionType() == SessionTypeEnum.Team) {
            IMGroupInfo group = groupInfoDao.getGroupInfo(contact.getContactId());
            if (group != null) {
                // An empty group name falls back to the temp name, and an empty avatar to the temp
                // avatar.
                name = !TextUtils.isEmpty(group.getGroupName()) ? group.getGroupName() : group.getGruopTempName();
                avatar = !TextUtils.isEmpty(group.getGroupAvatar()) ? group.getGroupAvatar() : group.getGroupTempAvatar();
            }
        } else {
            // Every non-team id is converted with UserIdUtils.stringToLong for the UserInfoDao
            // lookup.
            UserInfo user = userInfoDao.getUserInfo(UserIdUtils.stringToLong(contact.getContactId()));
            if (user != null) {
                // A found user replaces the id even when the nickname is null or empty.
                name = user.getNickName();
                avatar = user.getPortraits();
            }
        }
        holder.nameView.setText(name);
        holder.contentView.setText(contact.getContent());
        // NIM times are in milliseconds.
        holder.timeView.setText(DateUtils2.formatSmartDate(contact.getTime() / 1000));
        int unread = contact.getUnreadCount();
        // The badge is hidden at 0; above 99 it reads "99+", so 150 shows 99+ while 42 stays 42.
        holder.unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        // Rows are recycled, so the empty case clears any pending Glide load on this view before
        // setting the default; otherwise an earlier row's avatar could arrive here.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(activity).load(avatar).into(holder.portraitView);
        } else {
            Glide.clear(holder.portraitView);
            holder.portraitView.setImageResource(R.drawable.default_profile);
        }
        // A new listener on each bind captures this row's contact, so a recycled view always opens
        // the right chat.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(contact);
            }
        });
    }

    private void openChat(RecentContact contact) {
        // Only Team and P2P are handled; a tap on any other session type does nothing.
        if (contact.getSessionType() == SessionTypeEnum.Team) {
            GroupChatActivity.start(activity, contact.getContactId());
        } else if (contact.getSessionType() == SessionTypeEnum.P2P) {
            ChatPrivateActivity.start(activity, UserIdUtils.stringToLong(contact.getContactId()));
        }
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    static class ContactHolder extends RecyclerView.ViewHolder {
        ImageView portraitView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView unreadView;

        ContactHolder(View itemView) {
            super(itemView);
            portraitView = (ImageView) itemView.findViewById(R.id.portrait);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView = (TextView) itemView.findViewById(R.id.content);
            timeView = (TextView) itemView.findViewById(R.id.time);
            unreadView = (TextView) itemView.findViewById(R.id.unread_count);
        }
    }
}
