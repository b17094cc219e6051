/*
 * Runs a team chat screen on top of the NIM messaging SDK. onCreate reads the group id from the
 * intent and builds a TeamChatPresenter around it and this view. initViews then sets up the
 * message list, the chat keyboard and a pager, and asks the presenter for the team, history,
 * ranking and activities. The presenter answers through the ChatMessageView and MessageView
 * callbacks, which fill the adapter, add pager pages and scroll the list. Two SDK observers,
 * registered in onCreate and removed in onDestroy, patch the status or transfer progress of
 * messages already in the adapter, found by uuid. onResume marks this team as the current chat and
 * onPause clears it.
 */
package com.obmevia.virgo.ui.activity.im;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmevia.imsdk.widget.EptChatKeyboard;
import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.im.IMGroupActivity;
import com.obmevia.virgo.model.db.rank.RankingListAndMyRanking;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.fragment.im.GroupChatViewPagerFragment;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;
import com.obmevia.virgo.ui.widget.recycleview.WrapContentLinearLayoutManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

import app.ui.adapter.ChatKeyboardInputHandler;
import app.ui.adapter.ChatMessageAdapter;
import app.ui.adapter.ChatMessageView;
import app.ui.adapter.GroupActivityNameView;
import app.ui.adapter.KeyboardUtils;
import app.ui.adapter.LoadMoreScrollListener;
import app.ui.adapter.MessageView;
import app.ui.adapter.TabFragmentAdapter;
import app.ui.adapter.TeamChatPresenter;
import app.ui.adapter.UserIdUtils;

/**
 * IM 群聊界面
 */
public class GroupChatActivity extends BaseActivity implements ChatMessageView, MessageView {

    @BindView(R.id.toolbar_title)
    TextView mTitleTextView;

    @BindView(R.id.toolbar_menu)
    ImageView mToolBarMenu;

    @BindView(R.id.ept_crew_recycler)
    EmptyRecyclerView mEptCrewRecycler;

    @BindView(R.id.activity_ept_crew)
    View mActivityRootView;

    @BindView(R.id.chat_keyboard)
    EptChatKeyboard mEptChatKeyboard;

    @BindView(R.id.pager_activity_rank)
    ViewPager mPagerActivityRank;

    /**
     * Set by ButterKnife.bind in initViews and released as the last step of onDestroy.
     */
    private Unbinder mUnbinder;
    private ChatMessageAdapter mAdapter;
    private WrapContentLinearLayoutManager mLayoutManager;
    private Team mTeam;
    private TeamChatPresenter mPresenter;
    private String mGroupId;
    private TabFragmentAdapter mPagerAdapter;
    /**
     * Stays true until the first message list from local storage arrives; only that list gets the
     * delayed jump to the bottom in onGetMessageList.
     */
    private boolean mFirstLoad = true;
    /**
     * Created on the thread that builds the activity and used only for delayed scrolls; onDestroy
     * drops its pending posts.
     */
    private Handler mHandler = new Handler();

    /**
     * Optional receiver of ranking and activity results, set through setActivityListener; while it
     * is null the results still add pager pages but are not forwarded.
     */
    private GroupActivityNameView mActivityListener;

    /**
     * Puts the group id under the "group_id" extra that onCreate reads back.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ept_crew;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGroupId = getIntent().getStringExtra("group_id");
        mPresenter = new TeamChatPresenter(mGroupId, this);

        // Must run before the observers below are registered, since their handlers read mAdapter,
        // which initViews creates.
        initViews();

        // 在收到消息时，更新界面
        mPresenter.registerObserver();

        // The true flag registers; onDestroy passes false with the same observer objects to remove
        // them.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(mMessageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(mAttachmentObserver, true);
    }

    /**
     * Overridden with an empty body and no super call, so the base class's version does nothing on
     * this screen.
     */
    @Override
    protected void setTranslucentStatus(boolean on) {

    }

    private void initViews() {
        // 绑定
        mUnbinder = ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mToolBarMenu.setVisibility(View.VISIBLE);
        mToolBarMenu.setBackgroundResource(R.mipmap.ic_more_vert_white_24dp);

        mLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mEptCrewRecycler.setLayoutManager(mLayoutManager);

        RecyclerView.ItemAnimator itemAnimator = mEptCrewRecycler.getItemAnimator();

        // Turning off change animations stops the notifyItemChanged calls from progress and status
        // updates from cross-fading a row on every update.
        if (itemAnimator instanceof SimpleItemAnimator) {

            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        }
        mAdapter = new ChatMessageAdapter(this);
        mAdapter.setMessageListener(this);
        mAdapter.setShowAvatar(true);
        // Starts out assuming older history exists; onMessageLoaded replaces this after each load.
        mAdapter.setHasMoreHistory(true);
        mEptCrewRecycler.setAdapter(mAdapter);

        mPagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        mPagerActivityRank.setAdapter(mPagerAdapter);

        // 加载更多历史信息
        mEptCrewRecycler.addOnScrollListener(new LoadMoreScrollListener(mLayoutManager) {
            @Override
            public void loadMore() {
                // History is requested only while the adapter still reports more, so reaching the
                // top after the last page does nothing.
                if (mAdapter.hasMore()) {
                    mPresenter.loadHistory();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The top check runs only once scrolling settles: item 0 must be fully visible and
                // canLoadMore from LoadMoreScrollListener must allow it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动到顶部，加载更多历史消息
                    if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 && canLoadMore()) {
                        loadMore();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 滚动时，隐藏键盘
                    KeyboardUtils.hideKeyboard(GroupChatActivity.this, mEptChatKeyboard);
                }
            }
        });

        // Layout changes of the root view, such as the soft keyboard opening, decide whether the
        // list stacks from the bottom.
        setupKeyboardListener(mActivityRootView, mEptCrewRecycler);

        initKeyboard();

        // Fired only after the adapters exist, since the answering callbacks write into mAdapter
        // and mPagerAdapter.
        mPresenter.loadTeam();
        mPresenter.loadHistory();
        mPresenter.loadRanking();
        mPresenter.loadActivities();
    }

    /**
     * 设置布局变化监听，列表内容超出列表高度时从底部开始排列，
     * 让列表显示最后一项
     *
     * @param activityRootView rootView，要设置监听的
     * @param listView         列表 View
     */
    private void setupKeyboardListener(View activityRootView, final View listView) {
        activityRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private Rect visibleFrame = new Rect();

                    @Override
                    public void onGlobalLayout() {
                        // Fills the reused rect with the part of the window left visible,
                        // excluding areas such as an open soft keyboard.
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

                        int screenVisibleHeight = visibleFrame.bottom;
                        int heightDifference = getWindow().getDecorView().getRootView().getHeight()
                                - screenVisibleHeight;

                        int listViewContentHeight = 0;
                        int listViewHeight = 0;

                        // Both sizes stay 0 until the layout manager exists, which selects the
                        // top-aligned branch.
                        if (mLayoutManager != null) {
                            listViewContentHeight = mLayoutManager.measureTotalSize();
                            listViewHeight = mLayoutManager.getHeight();
                        }

                        // For example, 2400 px of messages in a 1500 px list anchors the newest at
                        // the bottom, while 900 px of messages stays top-aligned and leaves no gap
                        // above.
                        if (listViewContentHeight > listViewHeight) {
                            // 列表内容能滚动
                            mLayoutManager.setStackFromEnd(true);
                        } else {
                            // 列表内容不能滚动
                            mLayoutManager.setStackFromEnd(false);
                        }
                    }
                });
    }

    /**
     * 设置聊天键盘的发送文本与操作监听
     */
    private void initKeyboard() {

        mEptChatKeyboard.setOnOperationListener(new ChatKeyboardInputHandler(mEptChatKeyboard) {
            @Override
            public void onTextInput(String text) {
                // Leading and trailing whitespace is removed before the text reaches the
                // presenter.
                String msg = text.trim();
                if (msg != null) {
                    mPresenter.sendText(msg);
                }
            }

            @Override
            public void onFunctionClick(int requestCode) {

                // Code 0 from the keyboard opens the gallery picker and code 1 calls
                // requestPermissions; any other code is ignored.
                switch (requestCode) {
                    case 0:

                        openImagePicker();

                        break;

                    case 1:

                        requestPermissions();

                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void openImagePicker() {
        // Below KitKat a generic GET_CONTENT chooser is used; from KitKat on, the picker points at
        // the external images store. Both branches use request code 1, which onActivityResult
        // expects.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for both the picker and the camera.
        if (resultCode == RESULT_OK) {
            // Request code 1 is the image picker from openImagePicker(); 10 is the camera result
            // that uses fileUri.
            if (requestCode == 1) {

                if (data != null) {
                    Uri selectedUri = data.getData();

                    String picturePath;
                    // A content uri has an authority and is resolved through the media store's
                    // DATA column; a uri without one, such as a file uri, gives its path directly.
                    if (!TextUtils.isEmpty(selectedUri.getAuthority())) {
                        Cursor cursor = getContentResolver().query(selectedUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (null == cursor) {
                            return;
                        }
                        // If there is no row or no DATA column, the path stays null and nothing is
                        // sent; the cursor is closed before either outcome.
                        boolean hasRow = cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();
                        if (picturePath == null) {
                            return;
                        }
                    } else {
                        picturePath = selectedUri.getPath();
                    }
                    mPresenter.sendImage(picturePath);
                }
            } else if (requestCode == 10) {
                // 拍照完成，通知媒体库扫描后发送
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
                // The path sent is taken from the same fileUri that was just handed to the media
                // scanner.
                String path = fileUri.getPath();
                mPresenter.sendImage(String.valueOf(path));
            }
        }
    }

    @OnClick(R.id.toolbar_menu)
    public void onClick(View view) {
        // The binder wires only the toolbar menu to this handler, so the default branch is not
        // reached through it.
        switch (view.getId()) {
            case R.id.toolbar_menu:
                // 点击菜单，跳转到详细信息
                Intent intent = new Intent(this, GroupChatInfoActivity.class);
                // Passes the loaded Team once onGetTeam has stored one; before that the info
                // screen receives only the group id.
                if (mTeam != null) {
                    intent.putExtra("group_info", mTeam);
                } else {
                    intent.putExtra("group_id", mGroupId);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // This team counts as the current chat only while the screen is in front; onPause resets
        // the setting to none.
        super.onResume();
        // 设置当前聊天状态
        NIMClient.getService(MsgService.class)
                .setChattingAccount(mGroupId, SessionTypeEnum.Team);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 重置当前聊天状态
        NIMClient.getService(MsgService.class)
                .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onDestroy() {
        // Pending delayed scrolls are dropped first so none run against the list after it is
        // unbound at the end of this method.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.unregisterObserver();
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(mMessageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(mAttachmentObserver, false);
        super.onDestroy();
        // Unbinding nulls the bound view fields and removes the menu click listener; a second
        // unbind would throw.
        mUnbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open chat keyboard panel and leaves the screen only when the panel
        // is already closed.
        if (mEptChatKeyboard.isShow())
            mEptChatKeyboard.hideLayout();
        else
            super.onBackPressed();
    }

    /**
     * Left empty, like hideProgressDialog and showError, so these presenter callbacks have no
     * visible effect on this screen.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... args) {

    }

    @Override
    public void onGetTeam(Team team) {
        // A null team leaves both the title and mTeam unchanged; otherwise the title shows the
        // name with the member count, e.g. "Runners(12)".
        if (team != null) {
            mTeam = team;
            // 更新界面
            mTitleTextView.setText(team.getName() + "(" + team.getMemberCount() + ")");
        }
    }

    @Override
    public void onSendMessage(IMMessage message) {
        // Each sent message is appended, and the list scrolls to the bottom after the 200 ms
        // delay.
        mAdapter.addMessage(message);
        mAdapter.notifyDataSetChanged();

        if (mEptCrewRecycler != null) {
            scrollToBottomDelayed();
        }
    }

    @Override
    public void onGetMessageList(List<IMMessage> list, boolean isFromLocal) {
        mAdapter.setData(list);
        // Only the first list coming from local storage jumps to the bottom. Any later list, or a
        // first one from the server, scrolls to list.size() (e.g. 20 for 20 messages) and leaves
        // mFirstLoad unchanged.
        if (isFromLocal && mFirstLoad) {
            mAdapter.notifyDataSetChanged();
            scrollToBottomDelayed();
            mFirstLoad = false;
        } else {
            mAdapter.notifyDataSetChanged();
            scrollToPosition(list.size());
        }
    }

    @Override
    public void onGetHistoryMessages(List<IMMessage> list) {
        // Older messages go in through addHistoryMessages, and the list is then sent to the bottom
        // after the delay.
        mAdapter.addHistoryMessages(list);
        mAdapter.notifyDataSetChanged();
        scrollToBottomDelayed();
    }

    @Override
    public void onMessageLoaded(boolean more) {
        // Read by loadMore in the scroll listener to decide whether to request another page.
        mAdapter.setHasMoreHistory(more);
    }

    @Override
    public void onGetGroupRanking(RankingListAndMyRanking rankingListAndMyRanking) {
        if (rankingListAndMyRanking != null) {

            // Each non-null result appends a new GroupChatViewPagerFragment page before the
            // listener is told.
            mPagerAdapter.addFragment(new GroupChatViewPagerFragment());

            if (mActivityListener != null) {
                mActivityListener.onGetGroupRankingNamed(rankingListAndMyRanking, mGroupId);
            }

        }
    }

    @Override
    public void onGetGroupActivity(IMGroupActivity imGroupActivity) {
        // End time is compared in seconds: currentTimeMillis / 1000 turns 5000 ms into 5. An
        // activity ending exactly now still counts, while ended ones add no page and are not
        // forwarded.
        if (imGroupActivity.getEndTime() >= System.currentTimeMillis() / 1000) {
            mPagerAdapter.addFragment(new GroupChatViewPagerFragment());

            // 设置活动信息
            if (mActivityListener != null) {
                mActivityListener.onGetGroupActivityNamed(imGroupActivity, mGroupId);
            }
        }
    }

    public void setActivityListener(GroupActivityNameView activityListener) {
        this.mActivityListener = activityListener;
    }

    /**
     * 判断消息是否属于当前群聊
     */
    public boolean isCurrentTeamMessage(IMMessage message) {
        // The group id is parsed as a long and converted back through UserIdUtils.longToString
        // before the comparison. A null session id is rejected before equals is called.
        return message.getSessionType() == SessionTypeEnum.Team
                && message.getSessionId() != null
                && message.getSessionId().equals(UserIdUtils.longToString(Long.parseLong(mGroupId)));
    }

    /**
     * Receives attachment transfer progress for any message and applies it only to messages found
     * in this adapter.
     */
    Observer<AttachmentProgress> mAttachmentObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            updateAttachmentProgress(progress);
        }
    };

    private void updateAttachmentProgress(AttachmentProgress progress) {
        // Uuids not in the adapter, for example from other chats, give -1 and the event is
        // dropped.
        int index = findMessagePosition(progress.getUuid());
        if (index < 0 || index >= mAdapter.getData().size()) {
            return;
        }

        IMMessage message = (IMMessage) mAdapter.getData().get(index);
        // The float cast makes this a float division, so 256 of 1024 bytes gives 0.25 rather than
        // 0.
        float value = (float) progress.getTransferred() / progress.getTotal();
        mAdapter.setProgress(message, value);

        // When isFirstPageLoaded is true, the row to refresh is one past the data index, e.g. data
        // index 4 refreshes position 5.
        if (mAdapter.isFirstPageLoaded()) {
            index += 1;
        }

        refreshItem(index);
    }

    /**
     * Status changes arrive for every session; only those passing isCurrentTeamMessage reach the
     * list.
     */
    Observer<IMMessage> mMessageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (isCurrentTeamMessage(message)) {
                updateMessageStatus(message);
            }
        }
    };

    private void updateMessageStatus(IMMessage message) {

        int index = findMessagePosition(message.getUuid());
        if (index < 0 || index >= mAdapter.getData().size()) {
            return;
        }

        IMMessage item = (IMMessage) mAdapter.getData().get(index);
        // Copies the send and attachment status onto the instance that the adapter holds, which is
        // found by uuid.
        item.setStatus(message.getStatus());
        item.setAttachStatus(message.getAttachStatus());

        if (mAdapter.isFirstPageLoaded()) {
            index += 1;
        }

        refreshItem(index);
    }

    /**
     * 刷新单条消息
     */
    private void refreshItem(int index) {
        mAdapter.notifyItemChanged(index);
    }

    /**
     * 返回message在适配器列表中定位
     */
    private int findMessagePosition(String uuid) {
        // Linear scan using TextUtils.equals, so a null uuid matches only an entry with a null
        // uuid; the first match wins, otherwise -1.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (TextUtils.equals(((IMMessage) mAdapter.getData().get(i)).getUuid(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onResendMessage(IMMessage message) {
        // Only failed outgoing messages are resent; taps on any other message are ignored.
        if (message.getDirect() == MsgDirectionEnum.Out && message.getStatus() == MsgStatusEnum.fail) {
            resendMessage(message);
        }
    }

    private void resendMessage(IMMessage message) {
        int resendPosition = findMessagePosition(message.getUuid());

        if (resendPosition >= 0 && resendPosition < mAdapter.getItemCount()) {
            IMMessage item = (IMMessage) mAdapter.getItem(resendPosition);

            // The failed copy is marked sending, deleted from local history, removed from the
            // adapter and re-added through onSendMessage, so it moves to the bottom of the list.
            item.setStatus(MsgStatusEnum.sending); // 开始发送
            NIMClient.getService(MsgService.class).deleteChattingHistory(message);

            // 删除舍弃的消息
            mAdapter.removeMessage(message);

            // 重发一条消息
            onSendMessage(item);
        }

        // 后台重发
        NIMClient.getService(MsgService.class).sendMessage(message, true);
    }

    /**
     * 延迟后将列表移动到最底部
     */
    public void scrollToBottomDelayed() {

        // The 200 ms delay lets the notify calls that precede it reach layout before scrolling;
        // onDestroy cancels any post still pending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 200);
    }

    /**
     * 将列表移动到最底部
     */
    private void scrollToBottom() {
        // Targets the last adapter position, e.g. 29 for 30 items.
        mEptCrewRecycler.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * 将列表移动到某一位置
     */
    private void scrollToPosition(int length) {
        // Despite the parameter name, this is a position: callers pass the list size.
        mEptCrewRecycler.scrollToPosition(length);
    }
}
