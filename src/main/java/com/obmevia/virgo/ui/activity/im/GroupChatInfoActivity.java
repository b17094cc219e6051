/*
 * Shows a group chat's name and members and lets the user rename, leave or dismiss the group. The
 * Team comes from saved state or the launching Intent. Without it, GroupInfoPresenter fetches it
 * by groupId and calls back onGetTeam; with it, the screen binds at once. Either way the member
 * list is requested next and arrives in onGetTeamMembers. Rename, quit and dismiss go through a
 * GroupActionPresenter created on first use, and results come back through onGroupNameChanged,
 * onGroupLeft and showError. Whether the current user created the team decides the button label,
 * which action it runs and whether renaming is offered.
 */
package com.obmevia.virgo.ui.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.im.IMUserInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.GroupActionPresenter;
import app.ui.adapter.GroupInfoPresenter;
import app.ui.adapter.GroupMemberAdapter;
import app.ui.adapter.StringActionView;
import app.ui.adapter.TeamView;
import app.ui.adapter.UserIdUtils;

/**
 * 群聊详情页面
 */
public class GroupChatInfoActivity extends BaseActivity implements TeamView
        , StringActionView {
    @BindView(R.id.toolbar_title)
    TextView                 mToolbarTitle;
    @BindView(R.id.recycler_view)
    RecyclerView             mRecyclerView;
    @BindView(R.id.group_chat_name_txt)
    TextView                 mGroupChatNameTxt;
    @BindView(R.id.leave_group)
    Button                   mLeaveDismissBtn;
    private Unbinder         unbinder;
    /**
     * Null until supplied by the Intent, saved state or onGetTeam; rename, leave and dismiss do
     * nothing while it is null.
     */
    private Team             team;
    /**
     * Only used to fetch the team when no Team object was passed in.
     */
    private String           groupId;
    /**
     * Created in bindTeam, so it stays null until the team is known; onActivityResult checks for
     * that.
     */
    private GroupMemberAdapter memberAdapter;
    private GroupInfoPresenter infoPresenter;
    /**
     * Created on the first rename, quit or dismiss and then reused, including by the retry action
     * in showError.
     */
    private GroupActionPresenter actionPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chat_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the Intent, so a recreated screen keeps a team that was fetched
        // later through onGetTeam.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getString("group_id");
            team = (Team) savedInstanceState.getSerializable("group_info");
        } else {
            groupId = getIntent().getStringExtra("group_id");
            team = (Team) getIntent().getSerializableExtra("group_info");
        }

        // Views must be bound before loadGroupInfo, because bindTeam writes straight into them.
        initViews();
        initToolbar();

        loadGroupInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are stored; a missing key reads back as null on restore, which
        // sends loadGroupInfo down the fetch path.
        if (team != null) {
            outState.putSerializable("group_info", team);
        }
        if (groupId != null) {
            outState.putString("group_id", groupId);
        }
    }

    private void initViews() {
        unbinder = ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbarTitle.setText(R.string.group_chat_info);

        // Members are laid out four to a row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    }

    private void loadGroupInfo() {
        infoPresenter = new GroupInfoPresenter(this);
        // With a Team at hand the header fills immediately and only members are fetched; otherwise
        // fetchTeam leads to onGetTeam, which performs both steps.
        if (team != null) {
            bindTeam(team);
            infoPresenter.fetchTeamMembers(team.getId(), this);
        } else {
            infoPresenter.fetchTeam(groupId, this);
        }
    }

    private void bindTeam(Team team) {
        // The creator sees "dismiss" and the other members see "leave"; onLeaveOrDismissClick
        // repeats the same test to pick the dialog.
        if (team.getCreator().equals(UserIdUtils.getCurrentUserId())) {
            mLeaveDismissBtn.setText(R.string.dismiss_group);
        } else {
            mLeaveDismissBtn.setText(R.string.leave_group);
        }
        mGroupChatNameTxt.setText(team.getName());
        // A fresh adapter replaces any earlier one, so members shown before are dropped until
        // onGetTeamMembers delivers them again.
        memberAdapter = new GroupMemberAdapter(
                this,
                team.getCreator().equals(UserIdUtils.getCurrentUserId()),
                team.getId()
        );
        mRecyclerView.setAdapter(memberAdapter);
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnClick({R.id.name_rl, R.id.leave_group})
    public void onClick(View view) {
        // Both ids reach this method through the listeners set up by the binder.
        switch (view.getId()) {
            case R.id.name_rl:
                showRenameDialog();
                break;
            case R.id.leave_group:
                onLeaveOrDismissClick();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bindings are released once here; calling unbind a second time would throw.
        unbinder.unbind();
    }

    @Override
    public void onGetTeam(Team team) {
        this.team = team;
        bindTeam(team);
        infoPresenter.fetchTeamMembers(team.getId(), this);
    }

    @Override
    public void onGetTeamMembers(List<IMUserInfo> users) {
        // Relies on bindTeam having created memberAdapter first, which holds because members are
        // requested only after bindTeam on both load paths.
        memberAdapter.setUsers(users);
    }

    public void showRenameDialog() {
        // The length limit starts at 16 and grows to the current name's length when the name is 16
        // or longer. Example: a 20-character name gives limit 20, so the field can hold it and the
        // save button accepts 2 to 19 trimmed characters. A 5-character name keeps limit 16, so
        // the button accepts 2 to 15.
        int maxLength = 16;
        // Only the creator gets the dialog; for other members a tap on the name row does nothing.
        if (team != null && team.getCreator().equals(UserIdUtils.getCurrentUserId())) {
            final String name = team.getName();
            if (name != null && name.length() >= maxLength) {
                maxLength = name.length();
            }
            final int limit = maxLength;
            new MaterialDialog.Builder(this)
                    .title(R.string.change_name)
                    .theme(Theme.LIGHT)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                    .inputRange(2, maxLength)
                    .contentColorRes(R.color.black)
                    .alwaysCallInputCallback()
                    .positiveText(R.string.save)
                    .input(name, name, false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // Because alwaysCallInputCallback is set, this runs on every edit, so
                            // the save button tracks the trimmed length as the user types.
                            int length = input.toString().trim().length();

                            if (length >= 2 && (length < limit)) {
                                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                            } else {
                                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                            }
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            EditText editText = dialog.getInputEditText();
                            String newName = editText.getText().toString().trim();
                            // A name that is unchanged after trimming sends no request.
                            if (!name.equals(newName)) {
                                updateGroupName(newName);
                            }
                        }
                    }).show();
        }
    }

    private void updateGroupName(String newName) {
        if (team != null) {
            if (actionPresenter == null) {
                actionPresenter = new GroupActionPresenter(this);
            }
            // The result comes back through onGroupNameChanged, or through showError with
            // UPDATE_GROUP_NAME_AVATAR on failure.
            actionPresenter.updateGroupName(team.getId(), newName);
        }
    }

    @Override
    public void onGroupNameChanged(String name) {
        mGroupChatNameTxt.setText(name);
    }

    @Override
    public void onGroupLeft(final String contactId) {
        // Queries all recent contacts, deletes the one whose contact id matches the group that was
        // left, then opens the messenger list and closes this screen. If no entry matches, the
        // screen stays open.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        // A null list ends the callback without any feedback, whatever the result
                        // code is.
                        if (recents == null) {
                            return;
                        }
                        for (RecentContact recentContact : recents) {
                            if (recentContact.getContactId().equals(contactId)) {
                                NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
                                Intent intent = new Intent(GroupChatInfoActivity.this, MessengerListActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            }
                        }
                    }
                });
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode errCode, final Object... args) {
        // The indefinite snackbar stays until the user acts on it. Retry casts args in the same
        // order as the presenter calls take them, such as team id and then new name for a rename.
        // Other request codes have no retry behaviour.
        final Snackbar snackbar = Snackbar.make(mRecyclerView, errCode.Msg(), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (requestCode) {
                    case UPDATE_GROUP_NAME_AVATAR:
                        actionPresenter.updateGroupName((String) args[0], (String) args[1]);
                        break;
                    case QUIT_GROUP:
                        actionPresenter.quitGroup((String) args[0]);
                        break;
                }
            }
        }).show();
    }


    private void onLeaveOrDismissClick() {
        if (team != null) {
            // Uses the same creator test as bindTeam, so the button label and the dialog it opens
            // always agree.
            if (team.getCreator().equals(UserIdUtils.getCurrentUserId())) {
                showDismissDialog();
            } else {
                showQuitDialog();
            }
        }
    }


    private void showQuitDialog() {
        if (team != null) {
            new MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .content(R.string.are_your_sure_quit_group)
                    .negativeText(R.string.cancel)
                    .negativeColorRes(R.color.body_text_color)
                    .positiveText(R.string.ok)
                    .positiveColorRes(R.color.default_main_color)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Runs only after the user confirms; cancelling leaves the group
                            // untouched.
                            quitGroup();
                        }
                    })
                    .show();
        }
    }

    private void showDismissDialog() {
        if (team != null) {
            new MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .content(R.string.are_your_sure_dismiss_group)
                    .negativeText(R.string.cancel)
                    .negativeColorRes(R.color.body_text_color)
                    .positiveText(R.string.ok)
                    .positiveColorRes(R.color.default_main_color)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dismissGroup();
                        }
                    })
                    .show();
        }
    }

    /**
     * Lazily creates the shared presenter, like updateGroupName and dismissGroup.
     */
    private void quitGroup() {
        if (team != null) {
            if (actionPresenter == null) {
                actionPresenter = new GroupActionPresenter(this);
            }
            actionPresenter.quitGroup(team.getId());
        }
    }

    private void dismissGroup() {
        if (team != null) {
            if (actionPresenter == null) {
                actionPresenter = new GroupActionPresenter(this);
            }
            // Success is expected to arrive through onGroupLeft, the same path as quitting.
            actionPresenter.dismissGroup(team.getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored. Request 9 adds the returned members only when the
        // result code is 0, and request 8 removes them only when the code is 1. Missing or empty
        // lists are skipped, as is a call made before the adapter exists, and notifyDataSetChanged
        // redraws the whole grid.
        if (data != null) {
            if (requestCode == 9) {
                if (resultCode == 0) {
                    ArrayList<IMUserInfo> result = data.getParcelableArrayListExtra("group_add_person");
                    if (memberAdapter != null && result != null && !result.isEmpty()) {
                        memberAdapter.addUsers(result);
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == 8) {
                if (resultCode == 1) {
                    ArrayList<IMUserInfo> infos = data.getParcelableArrayListExtra("group_remove_person");
                    if (memberAdapter != null && infos != null && !infos.isEmpty()) {
                        memberAdapter.removeUsers(infos);
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
