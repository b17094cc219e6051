/*
 * Shows a horizontal strip of users who reacted to one user's record for one day, and opens the
 * full cheerer list when a strip item or the count area is tapped. onCreateView reads the user id
 * and date from the fragment arguments and creates the presenter. onViewCreated then asks that
 * presenter for likes, and the answer arrives through onGetLike, which writes users into the seven
 * placeholder slots and sets the total. A failed load shows a snackbar whose retry action replays
 * the request with the arguments the presenter passed back.
 */
package com.obmevia.virgo.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.profile.ScoreLikeBean;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.fans.UserInfo4FriendList;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.user.CheererListActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.LikeUserAdapter;
import app.ui.adapter.RecyclerItemClickListener;
import app.ui.adapter.ScoreLikePresenter;
import app.ui.adapter.ScoreLikeView;

public class CommentFragment extends Fragment implements View.OnClickListener, ScoreLikeView {

	private RecyclerView recyclerView;
	private LikeUserAdapter adapter;
	private long userId;
	private int date;
	private ScoreLikePresenter scoreLikePresenter;
	private TextView totalText;
	private View interactiveCountLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both values are read without a null check, so the fragment must be created with
		// arguments holding these keys; openCheererList forwards them under the same keys.
		userId = getArguments().getLong("uid_key");
		date = getArguments().getInt("date_key");
		// Inflate the layout for this fragment
		View root = inflater.inflate(R.layout.fragment_user_like_layout, container, false);
		interactiveCountLayout = root.findViewById(R.id.interactive_count_ll);
		recyclerView = (RecyclerView) root.findViewById(R.id.person_ll);
		totalText = (TextView) root.findViewById(R.id.count);

		// Any item tap opens the full list whatever its position, and long presses do nothing.
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView) {
			@Override public void onItemClick(RecyclerView.ViewHolder vh, int position) {
				openCheererList();
			}

			@Override public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {
			}
		});
		interactiveCountLayout.setOnClickListener(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
				false);

		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new LikeUserAdapter(getContext());
		recyclerView.setAdapter(adapter);

		// Seven empty entries let the strip show its slots before data arrives; onGetLike later
		// overwrites them in place by index.
		List<UserInfo4FriendList> friendLists = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			UserInfo4FriendList userFr = new UserInfo4FriendList();
			friendLists.add(userFr);
		}
		adapter.addUsers(friendLists);
		adapter.notifyDataSetChanged();
		// Created here because onViewCreated runs after this method returns and uses the presenter
		// at once.
		scoreLikePresenter = new ScoreLikePresenter(getContext(), this);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Asks for likes with 0 and 7 for this user and date; seven matches the placeholder count.
		scoreLikePresenter.loadScoreLikes(userId, 0, 7, date);
	}

	@Override
	public void onGetLike(int total, ScoreLikeBean scoreLike) {
		if (scoreLike == null) {
			Log.e("DailyRecordFrag", "ScoreLikeBean data is null");
			return;
		}

		final List<UserInfo4FriendList> users = scoreLike.getUserInfos();
		if (users != null) {
			// Copies at most seven users, so a reply with 10 users fills slots 0 to 6 and drops
			// the rest, while a reply with 3 users leaves slots 3 to 6 holding their empty
			// placeholders.
			for (int i = 0; i < users.size() && i < 7; i++) {
				adapter.setUserAt(users.get(i), i);
			}
			adapter.notifyDataSetChanged();
		}

		// The count shown comes from the bean, not from the total parameter.
		totalText.setText(scoreLike.getTotal() + "");
	}

	@Override
	public void onLikeChanged(boolean clap) {
	}

	@Override
	public void showProgressDialog() {
	}

	@Override
	public void hideProgressDialog() {
	}

	@Override
	public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
		// The retry casts args back in the same order as the call in onViewCreated, which is user
		// id, 0, 7 and date for that request.
		Snackbar.make(recyclerView, errCode.Msg(), Snackbar.LENGTH_SHORT)
				.setAction(getString(R.string.retry), new View.OnClickListener() {
					@Override public void onClick(View view) {
						switch (requestCode) {
							case GET_SCORE_LIKE_LIST:
								scoreLikePresenter.loadScoreLikes((long) args[0], (int) args[1], (int) args[2],
										(int) args[3]);
								break;
						}
					}
				}).show();
	}

	private void openCheererList() {
		// getContext is null once the fragment is detached, so a tap arriving then is dropped
		// instead of building an Intent.
		Context context = getContext();
		if (context != null) {
			Intent intent = new Intent(context, CheererListActivity.class);
			intent.putExtra("uid_key", userId);
			intent.putExtra("date_key", date);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.interactive_count_ll: {
				openCheererList();
				break;
			}
		}
	}
}
