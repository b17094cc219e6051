/*
 * Lets the user choose friends to invite into a group chat. start() is called from
 * GroupChatInfoActivity with the group id and the candidate users, and launches this activity for
 * a result. onCreate binds the views with Butter Knife, fills FriendSelectAdapter from the
 * "group_list" extra and wires the side letter index to scroll the list. The save item passes the
 * selected users to GroupInfoPresenter.addGroupMembers with this activity as the LoadingView.
 * onSuccess returns those users under "group_add_person" and closes the screen, while onFailure
 * only shows a toast.
 */
package com.obmevia.virgo.ui.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.im.IMUserInfo;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.SideIndexBar;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;

import java.util.ArrayList;

import app.ui.adapter.FriendSelectAdapter;
import app.ui.adapter.GroupInfoPresenter;
import app.ui.adapter.LoadingView;
import app.ui.adapter.ToastUtils;

public class AddFriendToGroupActivity extends BaseActivity implements LoadingView {

    @BindView(R.id.add_to_group_recycler)
    EmptyRecyclerView mAddToGroupRecycler;

    private FriendSelectAdapter adapter;

    @BindView(R.id.text_dialog)
    TextView mTextDlg;
    @BindView(R.id.index_bar)
    SideIndexBar mIndexBar;

    private String groupId;

    private GroupInfoPresenter presenter;

    @BindView(R.id.toolbar_title)
    TextView mTitleTextView;
    private Unbinder unbinder;

    public static void start(Context context, String groupId, ArrayList<IMUserInfo> imUserInfos) {
        // Both casts require context to be a GroupChatInfoActivity and throw ClassCastException
        // otherwise. That activity receives request code 9 in onActivityResult.
        Intent starter = new Intent((GroupChatInfoActivity) context, AddFriendToGroupActivity.class);
        starter.putParcelableArrayListExtra("group_list", imUserInfos);
        starter.putExtra("group_id", groupId);
        ((GroupChatInfoActivity) context).startActivityForResult(starter, 9);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend_to_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initViews() {
        // Must run before any @BindView field is used below, and it stores the unbinder that
        // onDestroy releases.
        unbinder = ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTitleTextView.setText(R.string.invite_new_members);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAddToGroupRecycler.setLayoutManager(manager);
        Intent intent = getIntent();
        ArrayList<IMUserInfo> list = intent.getParcelableArrayListExtra("group_list");
        groupId = intent.getStringExtra("group_id");
        adapter = new FriendSelectAdapter(this, list);
        adapter.setDisplayOptions(false, false);
        mAddToGroupRecycler.setAdapter(adapter);
        presenter = new GroupInfoPresenter(this);

        // Gives the index bar the text view it uses to show the current letter while the user
        // drags.
        mIndexBar.setTextDialog(mTextDlg);
    }

    private void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIndexBar.setOnLetterChangedListener(new SideIndexBar.OnLetterChangedListener() {

            @Override
            public void onLetterChanged(String letter, int position) {
                // Only the first character of the letter is matched, and a result of -1 means no
                // entry starts with it, so the list does not move.
                int idx = adapter.findPositionForLetter(letter.charAt(0));
                if (idx != -1) {
                    mAddToGroupRecycler.getLayoutManager().scrollToPosition(idx);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            ArrayList<IMUserInfo> imUserInfos = adapter.getSelectedUsers();
            // A null or empty selection sends nothing and shows no message.
            if (imUserInfos != null && !imUserInfos.isEmpty()) {
                presenter.addGroupMembers(groupId, imUserInfos, this);
            }
        }
        // Returns false for every item, even after handling the save item.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields. Any use of them after this point would see null.
        unbinder.unbind();
    }

    @Override
    public void onSuccess() {
        // Reads the selection again when the response arrives, so it reflects the adapter's state
        // at that moment rather than at the tap.
        ArrayList<IMUserInfo> imUserInfos = adapter.getSelectedUsers();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("group_add_person", imUserInfos);
        // Result code 0 is sent, so the caller finds the added users in the "group_add_person"
        // extra.
        setResult(0, intent);
        ToastUtils.showShortToast(R.string.invite_success);
        finish();
    }

    @Override
    public void onFailure() {
        ToastUtils.showShortToast(R.string.invite_fail);
    }
}
