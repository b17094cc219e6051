/*
 * Drives a two-section picker list in which the signed-in user and any chosen contacts form the
 * top section and the remaining friends, sorted by UserNameComparator, form the bottom one. The
 * constructor fills both lists. Each row's "+" or "-" control carries its UserInfo as a tag, and
 * onClick moves that user between the lists, redraws everything and then notifies the listener.
 * Row positions are computed from the size of the selected list, so getItemViewType, getDataCount,
 * binding and findPositionByLetter all use the same layout: a title, the selected users, a second
 * title, then the unselected users.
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
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.model.db.user.UserInfoDao;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import com.bumptech.glide.Glide;

public class ContactsAdapter extends BaseRecyclerAdapter<UserInfo, RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Chosen users in the order they were added. The signed-in user is placed first by the
     * constructor and has no remove control, so the list is never empty through this adapter's own
     * actions.
     */
    private List<UserInfo> selectedUsers = new LinkedList<>();
    /**
     * Replaced in the constructor by the friends list from UserInfoDao and kept in comparator
     * order. Users moved back from the selected list are re-sorted into place.
     */
    private List<UserInfo> unselectedUsers = new LinkedList<>();

    /**
     * Used both to sort unselected users and, through getSortKey, to find the first row for an
     * index letter.
     */
    private UserNameComparator pinyinComparator;

    /**
     * Called after every toggle without a null check, so the constructor must receive a non-null
     * listener.
     */
    private OnSelectionChangedListener listener;

    public static interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    public ContactsAdapter(Context context, OnSelectionChangedListener listener) {
        this.context = context;
        this.listener = listener;

        //默认加入当前用户
        selectedUsers.add(new UserInfo(
            UserInfoCache.getInstance().getUserId(),
            UserInfoCache.getInstance().getUserName(),
            UserInfoCache.getInstance().getPortrait(),
            UserInfoCache.getInstance().getSex(),
            0,
            0
        ));

        pinyinComparator = new UserNameComparator();

        // Reading friends here means the picker only offers users that the DAO returns at
        // construction time; later changes are not reloaded.
        UserInfoDao userInfoDao = new UserInfoDao(context);
        unselectedUsers = userInfoDao.getFriends();
        Collections.sort(unselectedUsers, pinyinComparator);
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it also changes what the
     * adapter shows.
     */
    public List<UserInfo> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * With 3 selected users, positions 0 and 4 are titles (type 1), 1 to 3 are selected users and
     * 5 onward are unselected users.
     */
    @Override
    public int getItemViewType(int position) {
        // Section titles sit at position 0 and right after the selected users
        if(position == 0 || position == selectedUsers.size() + 1) {
            return 1;
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getDataCount() {
        // Adds the two title rows to both lists; for example, 3 selected and 10 unselected users
        // give 15 rows.
        return selectedUsers.size() + 2 + unselectedUsers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == 1) {
            holder = new TitleHolder(LayoutInflater.from(context)
                    .inflate(R.layout.im_recycler_item_contacts_title, parent, false));
        }

        else {
            holder = new UserHolder(LayoutInflater.from(context)
                    .inflate(R.layout.im_recycler_item_create_group, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 is taken to be the user row; it is what the base class returns for positions that
        // are not titles.
        switch (getItemViewType(position)) {
            case 0:
                UserHolder userHolder = (UserHolder) holder;

                //Selected
                if(position > 0 && position < selectedUsers.size() + 1) {
                    UserInfo userInfo = selectedUsers.get(position - 1);

                    if (userInfo.getPortraits() != null) {
                        Glide.with(context)
                                .load(userInfo.getPortraits())
                                .into(userHolder.portraitImage);
                    } else {
                        Glide.with(context)
                                .load(userInfo.getPortraits())
                                .into(userHolder.portraitImage);
                        userHolder.portraitImage.setBackgroundResource(R.drawable.default_profile);
                    }

                    userHolder.nameText.setText(userInfo.getNickName());
                    // The signed-in user's row hides its action so it can't be removed. The
                    // comparison is on uid against the cached id.
                    if(userInfo.getUid() != UserInfoCache.getInstance().getUserId()) {
                        userHolder.actionText.setVisibility(View.VISIBLE);
                        // Selected state false marks a "-" control, which onClick reads as a
                        // removal.
                        userHolder.actionText.setSelected(false);
                        userHolder.actionText.setText("-");
                        userHolder.actionText.setTag(userInfo);
                        userHolder.actionText.setOnClickListener(this);
                    } else {
                        userHolder.actionText.setVisibility(View.INVISIBLE);
                    }
                }

                //Unselected
                else {
                    // Skips the first title, the selected rows and the second title; with 3
                    // selected users, position 5 maps to index 0.
                    UserInfo userInfo = unselectedUsers.get(position - selectedUsers.size() - 2);

                    if (userInfo.getPortraits() != null) {
                        Glide.with(context)
                                .load(userInfo.getPortraits())
                                .into(userHolder.portraitImage);
                    } else {
                        Glide.with(context)
                                .load(userInfo.getPortraits())
                                .into(userHolder.portraitImage);
                        userHolder.portraitImage.setBackgroundResource(R.drawable.default_profile);
                    }

                    userHolder.actionText.setVisibility(View.VISIBLE);
                    userHolder.nameText.setText(userInfo.getNickName());
                    // Selected state true marks a "+" control, which onClick reads as an addition.
                    userHolder.actionText.setSelected(true);
                    userHolder.actionText.setText("+");
                    userHolder.actionText.setTag(userInfo);
                    userHolder.actionText.setOnClickListener(this);
                }

                break;

            //标题
            case 1:
                TitleHolder titleHolder = (TitleHolder) holder;
                // The first title shows how many users are selected, the signed-in user included.
                if(position == 0) {
                    titleHolder.titleText.setText(
                            context.getString(R.string.selected_contacts) +
                            "(" + selectedUsers.size() + "/200)"
                    );
                } else if(position == selectedUsers.size() + 1) {
                    titleHolder.titleText.setText(R.string.contacts_filter_by_all);
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_to_group:
                UserInfo user = (UserInfo) v.getTag();
                // The control's selected flag, set during binding, tells the direction of the
                // move: true adds the user, false removes them.
                if(v.isSelected()) {
                    selectedUsers.add(user);
                    unselectedUsers.remove(user);
                } else {
                    selectedUsers.remove(user);
                    unselectedUsers.add(user);
                    // Only the unselected list is re-sorted; additions to the selected list stay
                    // in click order.
                    Collections.sort(unselectedUsers, pinyinComparator);
                }

                // A full refresh is needed because every position after the first title shifts
                // when the selected count changes.
                notifyDataSetChanged();
                listener.onSelectionChanged();
                break;
        }
    }

    /**
     * Returns the adapter position of the first unselected user whose uppercased sort key starts
     * with letter, or -1 if there is none. The letter must be uppercase to match.
     */
    public int findPositionByLetter(char letter) {
        if(unselectedUsers == null) {
            return -1;
        }

        for(int i= 0; i< unselectedUsers.size(); ++i) {
            String sortString = pinyinComparator.getSortKey(unselectedUsers.get(i)).toUpperCase();
            if(sortString.charAt(0) == letter) {
                // With 3 selected users, a match at index 0 gives 3 + 0 + 2 = 5, which is past
                // both titles and the selected rows.
                return selectedUsers.size() + i + 2;
            }
        }

        return -1;
    }


    class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.contacts_title);
        }
    }

    class UserHolder extends RecyclerView.ViewHolder {
        ImageView portraitImage;
        TextView nameText;
        TextView actionText;

        public UserHolder(View itemView) {
            super(itemView);

            portraitImage = (ImageView) itemView.findViewById(R.id.user_portrait);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            actionText = (TextView) itemView.findViewById(R.id.add_to_group);
        }
    }
}
