/*
 * Lets the user pick friends from a name-sorted list in which users who have already joined are
 * shown selected and locked. The constructor merges the stored friends with the joined users,
 * skipping joined users already present. It then sorts the whole list with UserNameComparator,
 * which findPositionForLetter also uses to jump to a letter. Taps toggle membership in
 * selectedFriends, which getSelectedUsers converts back to IMUserInfo.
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
import com.obmevia.virgo.model.im.IMUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import com.bumptech.glide.Glide;

public class FriendSelectAdapter extends BaseRecyclerAdapter<UserInfo, RecyclerView.ViewHolder> {

	/**
	 * Joined users, converted to UserInfo. Membership here and in selectedFriends is tested with
	 * contains, so it relies on UserInfo equality.
	 */
	private List<UserInfo> joinedFriends = new LinkedList<>();
	private ArrayList<UserInfo> selectedFriends = new ArrayList<>();
	private Context context;
	private UserNameComparator nameComparator;

	public FriendSelectAdapter(Context context, List<IMUserInfo> joinedFriends) {
		this.context = context;
		nameComparator = new UserNameComparator();

		// 查询所有好友
		UserInfoDao dao = new UserInfoDao(context);
		List<UserInfo> friends = dao.getFriends();
		setDataList(friends);
		if (joinedFriends != null) {
			for (IMUserInfo i : joinedFriends) {
				UserInfo u = new UserInfo(i);
				this.joinedFriends.add(u);
				// Adds a joined user only if no equal entry exists, so a joined friend appears
				// once.
				if (!dataList.contains(u)) dataList.add(u);
			}
		}
		Collections.sort(dataList, nameComparator);
	}

	public ArrayList<IMUserInfo> getSelectedUsers() {
		// Returns null, not an empty list, when nothing is selected.
		ArrayList<IMUserInfo> users = null;
		if (!selectedFriends.isEmpty()) {
			users = new ArrayList<>();
			for (UserInfo info : selectedFriends) {
				users.add(new IMUserInfo(info, 0));
			}
		}
		return users;
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return new FriendHolder(LayoutInflater.from(context).inflate(R.layout.im_recycler_item_operate_friend, parent, false));
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		FriendHolder friendHolder = (FriendHolder) holder;
		UserInfo info = dataList.get(position);
		// Selection state is set on every bind because holders are reused across rows.
		if (joinedFriends.contains(info)) {
			friendHolder.bind(info);
			friendHolder.selectorImage.setSelected(true);
			friendHolder.selectorImage.setEnabled(false);
		} else {
			friendHolder.bind(info);
			friendHolder.selectorImage.setEnabled(true);
			if (selectedFriends.contains(info)) {
				friendHolder.selectorImage.setSelected(true);
			} else {
				friendHolder.selectorImage.setSelected(false);
			}
		}
	}

	public int findPositionForLetter(char c) {
		for (int i = 0; i < getDataCount(); i++) {
			// Linear scan that returns the first item whose upper-cased sort key starts with c, or
			// -1 if none does. c must be upper case to match, and an empty sort key would make
			// charAt(0) throw.
			if (nameComparator.getSortKey(getDataItem(i)).toUpperCase().charAt(0) == c) {
				return i;
			}
		}
		return -1;
	}

	class FriendHolder extends RecyclerView.ViewHolder {
		ImageView portrait;
		TextView nameText;
		ImageView selectorImage;

		public FriendHolder(View itemView) {
			super(itemView);
			portrait = (ImageView) itemView.findViewById(R.id.operate_friend_portrait);
			nameText = (TextView) itemView.findViewById(R.id.operate_friend_name);
			selectorImage = (ImageView) itemView.findViewById(R.id.operate_selector);
		}

		public void bind(final UserInfo info) {
			if (info.getPortraits() != null) {
				Glide.with(context).load(info.getPortraits()).centerCrop().into(portrait);
			} else {
				// Loading null clears any earlier portrait from this reused view before the
				// default background is set.
				Glide.with(context).load((String) null).into(portrait);
				portrait.setBackgroundResource(R.drawable.default_profile);
			}
			nameText.setText(info.getNickName());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taps on joined users are ignored, so those users can never enter
					// selectedFriends.
					if (joinedFriends.contains(info)) return;
					selectorImage.setSelected(!selectorImage.isSelected());
					if (selectorImage.isSelected()) {
						selectedFriends.add(info);
					} else {
						selectedFriends.remove(info);
					}
				}
			});
		}
	}
}
