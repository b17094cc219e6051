/*
 * Lets the user pick members to remove from a group and sends the removal through a
 * GroupInfoPresenter. The caller supplies the group id and member list in the intent. initViews
 * binds the views, reads those extras, drops the current user from the list and hands the rest to
 * the adapter. The menu item passes the adapter's selected users to the presenter, which reports
 * back through the LoadingView callbacks. On success the selected users go back to the caller as
 * the result and the screen closes.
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
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.GroupInfoPresenter;
import app.ui.adapter.LoadingView;
import app.ui.adapter.OperateFriendAdapter;
import app.ui.adapter.ToastUtils;

public class RemoveFriendToGroupActivity extends BaseActivity implements LoadingView {


    @BindView(R.id.remove_to_group_recycler)
    EmptyRecyclerView mRemoveToGroupRecycler;

    @BindView(R.id.toolbar_title)
    TextView mTitleTextView;
    private OperateFriendAdapter memberAdapter;
    private Unbinder unbinder;
    private GroupInfoPresenter presenter;
    private String groupId;

    public static void start(Context context, String groupId, ArrayList<IMUserInfo> groupMembers) {
        // The context must be a GroupChatInfoActivity, because it is cast to one to start this
        // screen for a result. Any other context throws ClassCastException.
        GroupChatInfoActivity activity = (GroupChatInfoActivity) context;
        Intent intent = new Intent(activity, RemoveFriendToGroupActivity.class);
        intent.putParcelableArrayListExtra("group_list", groupMembers);
        intent.putExtra("group_id", groupId);
        // The caller receives the outcome under request code 8, and onSuccess answers with result
        // code 1.
        activity.startActivityForResult(intent, 8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_friend_to_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initViews() {
        unbinder = ButterKnife.bind(this);
        //回退按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTitleTextView.setText(R.string.delete_group_members);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRemoveToGroupRecycler.setLayoutManager(layoutManager);
        memberAdapter = new OperateFriendAdapter(this);
        mRemoveToGroupRecycler.setAdapter(memberAdapter);

        Intent intent = getIntent();
        // These keys must match the ones written by start. The list is required, because
        // removeSelfFromList iterates over it.
        ArrayList<IMUserInfo> groupListDate = intent.getParcelableArrayListExtra("group_list");
        groupId = intent.getStringExtra("group_id");
        presenter = new GroupInfoPresenter(this);
        removeSelfFromList(groupListDate);
    }

    private void initListeners() {

        //回退键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The removal result does not come from this return value. It arrives later through
        // onSuccess or onFailure.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            //踢人
            ArrayList<IMUserInfo> selectedUsers = memberAdapter.getSelectedUsers();
            // The presenter reports back through onSuccess (done) or onFailure (failed).
            presenter.removeMembers(groupId, selectedUsers, this);
            return false;
        }

        return false;
    }


    /**
     * 踢出列表删除自己信息
     */
    public void removeSelfFromList(List<IMUserInfo> listDate) {
        // The loop stops at the first entry whose uid equals the cached user id, so only one copy
        // of the current user is removed. Breaking right after remove also avoids skipping the
        // element that shifts into index i. Example: uids [5, 7, 9] for user 7 leave [5, 9].
        for (int i = 0; i < listDate.size(); i++) {
            if (listDate.get(i).getUid() == UserInfoCache.getInstance().getUserId()) {
                listDate.remove(i);
                break;
            }
        }

        memberAdapter.setData(listDate);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onSuccess() {
        // The selection is read from the adapter when success is reported. The caller gets it
        // under the group_remove_person key with result code 1.
        ArrayList<IMUserInfo> imUserInfos = memberAdapter.getSelectedUsers();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("group_remove_person", imUserInfos);
        setResult(1, intent);
        ToastUtils.showShortToast(R.string.delete_success);
        finish();
    }

    @Override
    public void onFailure() {
        // The screen stays open with the adapter unchanged, so the user can try again.
        ToastUtils.showShortToast(R.string.delete_fail);
    }
}
