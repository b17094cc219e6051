/*
 * Lets the user pick contacts from a letter-indexed list and turns the selection into a chat. Two
 * or more counted users start group creation through GroupChatCreator, and exactly one opens a
 * private chat instead. The adapter reports selection changes so the next button is enabled only
 * when something can be created. The side index bar scrolls the list to a letter. The EmptyView
 * methods show a progress dialog and error toasts. onGroupCreated stores a local tip message in
 * the new team session, then opens it.
 */
package com.obmevia.virgo.ui.activity.im;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.SideIndexBar;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.adapter.ContactsAdapter;
import app.ui.adapter.EmptyView;
import app.ui.adapter.GroupChatCreator;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.SimpleDividerDecoration;
import app.ui.adapter.ToastUtils;

public class CreateGroupChatActivity extends BaseActivity implements ContactsAdapter.OnSelectionChangedListener,EmptyView {
    @BindView(R.id.create_group_recycler)
    EmptyRecyclerView mCreateGroupRecycler;
    @BindView(R.id.toolbar_title)
    TextView mTitleTextView;
    @BindView(R.id.create_group_next)
    Button mCreateGroupBtn;
    @BindView(R.id.index_bar)
    SideIndexBar mIndexBar;
    @BindView(R.id.text_dialog)
    TextView mTextDlg;


    /**
     * Held so onDestroy can release the bindings made in initViews.
     */
    private Unbinder unbinder;
    private ContactsAdapter contactAdapter;
    private GroupChatCreator groupCreator;
    private NetworkProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initViews() {
        // Must run before any bound field is used, since every view field stays null until this
        // call.
        unbinder = ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTitleTextView.setText(R.string.activity_create_group_chat_title);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mCreateGroupRecycler.setLayoutManager(layoutManager);
        SimpleDividerDecoration itemDecoration=
                new SimpleDividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.fan_list_divider);
        mCreateGroupRecycler.addItemDecoration(itemDecoration);
        contactAdapter = new ContactsAdapter(this, this);
        contactAdapter.setShowHeader(false);
        contactAdapter.setShowFooter(false);
        mCreateGroupRecycler.setAdapter(contactAdapter);
        groupCreator = new GroupChatCreator(this);
        mIndexBar.setTextDialog(mTextDlg);
    }

    private void initListeners(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIndexBar.setOnLetterChangedListener(new SideIndexBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter, int position) {
                // Only the first character is looked up; -1 means no entry starts with it, and the
                // list is left where it is.
                int searchPosition = contactAdapter.findPositionByLetter(letter.charAt(0));
                if (searchPosition != -1) {
                    mCreateGroupRecycler.getLayoutManager().scrollToPosition(searchPosition);
                }
            }
        });
    }

    @OnClick({R.id.create_group_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_group_next:
                createGroup();
                break;
        }
    }

    private void createGroup() {
        final List<UserInfo> users = contactAdapter.getSelectedUsers();
        // 不计列表第一项
        int size = users.size() - 1;
        // Example: three selected entries give size 2 and create a group from all three; two give
        // size 1 and open a private chat; one or none disables the button.
        if (size >= 2) {
            mCreateGroupBtn.setEnabled(true);
            groupCreator.createGroup(users);
        } else if (size == 1) {
            mCreateGroupBtn.setEnabled(true);
            // Index 1 is the only counted user, because index 0 is left out of the count.
            ChatPrivateActivity.start(CreateGroupChatActivity.this, Long.valueOf(users.get(1).getUid()));
            // Finishing removes this picker, so going back from the private chat skips it.
            finish();
        }else {
            mCreateGroupBtn.setEnabled(false);
        }
    }

    @Override
    public void showProgressDialog() {
        // Created lazily and dropped in hideProgressDialog, so a show after a hide builds a fresh
        // dialog.
        if (progressDialog == null) {
            progressDialog =  NetworkProgressDialog.create(this);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... args) {
        // Only the error's message is shown; requestCode and args are ignored.
        ToastUtils.showLongToast(errCode.Msg());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields and the button listener; a second call would throw.
        unbinder.unbind();
    }

    @Override
    public void onSelectionChanged() {
        // Same minus-one rule as createGroup: two entries give size 1, which enables the button
        // because one user is enough for a private chat.
        int size = contactAdapter.getSelectedUsers().size() - 1;
        if (size >= 1) {
            mCreateGroupBtn.setEnabled(true);
        }else{
            mCreateGroupBtn.setEnabled(false);
        }
    }

    /**
     * 群聊创建成功
     * @param tid 群组 id
     */
    public void onGroupCreated(String tid) {
        // The tip's text travels in the remote extension under the key "content".
        Map<String, Object> content = new HashMap<>(1);
        content.put("content",
                getResources().getString(R.string.create_group_success));
        IMMessage groupMsg = MessageBuilder.createTipMessage(tid, SessionTypeEnum.Team);
        groupMsg.setRemoteExtension(content);
        CustomMessageConfig config = new CustomMessageConfig();
        // Keeps this tip from adding to the session's unread count.
        config.enableUnreadCount = false;
        groupMsg.setConfig(config);
        // Marked successful so the tip is not shown as pending or failed, since it is stored
        // locally rather than sent.
        groupMsg.setStatus(MsgStatusEnum.success);
        // Stores the tip only in the local message store; the true flag asks the SDK to notify its
        // message observers.
        NIMClient.getService(MsgService.class).saveMessageToLocal(groupMsg, true);
        // Opens the new group session, then finishes this screen so back does not return to the
        // picker.
        GroupChatActivity.start(this,tid);
        finish();
    }
}
