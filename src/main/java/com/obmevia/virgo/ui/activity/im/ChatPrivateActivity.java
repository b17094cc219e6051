/*
 * Shows a one-to-one chat with the user whose id arrives in the "user_id" extra, sending and
 * receiving messages through the NIM SDK. onCreate binds views, sets up the message list, the
 * keyboard and the presenter, and requests the peer's user info. It also registers observers for
 * message status and attachment progress, and onDestroy undoes each of these registrations. The
 * presenter and the user-info loader call back through the ChatView and MessageView methods, which
 * feed messages into the adapter and scroll the list. Status and progress events find their
 * message by UUID in the adapter's data and refresh that row.
 */
package com.obmevia.virgo.ui.activity.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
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
import com.obmevia.virgo.model.db.kol.KolInfo;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.activity.kol.CoachInfoActivity;
import com.obmevia.virgo.ui.widget.recycleview.EmptyRecyclerView;
import com.obmevia.virgo.ui.widget.recycleview.WrapContentLinearLayoutManager;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import de.greenrobot.event.EventBus;

import java.util.List;

import app.ui.adapter.ChatKeyboardInputHandler;
import app.ui.adapter.ChatView;
import app.ui.adapter.LoadMoreScrollListener;
import app.ui.adapter.MessageAdapter;
import app.ui.adapter.MessageView;
import app.ui.adapter.NetworkProgressDialog;
import app.ui.adapter.P2pChatPresenter;
import app.ui.adapter.ToastUtils;
import app.ui.adapter.UserIdUtils;
import app.ui.adapter.UserInfoLoader;

public class ChatPrivateActivity extends BaseActivity implements ChatView, MessageView {

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.ept_crew_recycler)
    EmptyRecyclerView mEptCrewRecycler;
    @BindView(R.id.chat_keyboard)
    EptChatKeyboard mChatKeyboard;
    @BindView(R.id.activity_ept_private)
    View mActivityRootView;
    @BindView(R.id.toolbar_menu)
    ImageView mToolbarMenu;

    private P2pChatPresenter presenter;
    private Unbinder unbinder;
    private long userId;

    private MessageAdapter adapter;
    private NetworkProgressDialog progressDialog;

    /**
     * Receives status changes for any message the SDK reports; only those belonging to this P2P
     * session are applied to the list.
     */
    Observer<IMMessage> messageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (isCurrentSession(message)) {
                updateMessageStatus(message);
            }
        }
    };

    /**
     * Forwards every attachment transfer update; updateProgress ignores UUIDs that are not in the
     * adapter.
     */
    Observer<AttachmentProgress> progressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            updateProgress(progress);
        }
    };

    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Stays true until the first fetched history batch arrives, so only that batch jumps to the
     * bottom; later batches keep the reader's place.
     */
    private boolean firstLoad = true;
    /**
     * Runs the delayed scroll-to-bottom; onDestroy removes its pending callbacks.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_private;
    }

    /**
     * Stores the id under the same "user_id" key that initView reads back.
     */
    public static void start(Context context, Long kolId) {
        Intent intent = new Intent(context, ChatPrivateActivity.class);
        intent.putExtra("user_id", kolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initToolbar();
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(progressObserver, true);

    }

    private void initView() {
        unbinder = ButterKnife.bind(this);
        //订阅事件
        EventBus.getDefault().register(this);
        //返回按钮监听
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Falls back to -1 when the extra is absent.
        userId = intent.getLongExtra("user_id", -1);
        // The menu is shown only when the peer's id equals the cached own KOL id; otherwise its
        // parent container is hidden entirely.
        if (userId == UserInfoCache.getInstance().getKolOwnId()) {
            mToolbarMenu.setImageResource(R.mipmap.ic_black_info_24dp);
            ((View) mToolbarMenu.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) mToolbarMenu.getParent()).setVisibility(View.GONE);
        }

        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mEptCrewRecycler.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(this);
        adapter.setListener(this);
        adapter.setLoadMoreEnabled(true);
        // hasMore starts true, so the first scroll to the top may request history before any
        // onMessageLoaded call has arrived.
        adapter.setHasMore(true);
        mEptCrewRecycler.setAdapter(adapter);

        // With change animations off, rows refreshed repeatedly by status and progress updates
        // redraw in place without a cross-fade.
        final RecyclerView.ItemAnimator itemAnimator = mEptCrewRecycler.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // History is requested when scrolling settles with item 0 fully visible. Any drag hides
        // both the soft keyboard and the keyboard panel.
        mEptCrewRecycler.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {

            @Override
            public void onLoadMore() {
                if (adapter.hasMore()) {
                    presenter.loadHistory();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        if (canLoadMore()) {
                            onLoadMore();
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mChatKeyboard.hideLayout();
                    mChatKeyboard.hideKeyboard(ChatPrivateActivity.this);
                }
            }
        });

        presenter = new P2pChatPresenter(this);
        setupKeyboardLayoutListener(mActivityRootView, mEptCrewRecycler);
        //1、请求用户信息
        UserInfoLoader userInfoLoader = new UserInfoLoader(this);
        userInfoLoader.getUserInfo(userId, this);
    }

    private void initToolbar() {
        // Paired with unregisterObserver in onDestroy.
        presenter.registerObserver();
        //toolbar返回键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initKeyboard();
        // This replaces the listener attached during binding, so a tap opens the coach info screen
        // for the cached KOL id rather than reaching onClick.
        mToolbarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoachInfoActivity.start(ChatPrivateActivity.this, UserInfoCache.getInstance().getKolId());
            }
        });
    }

    private void initKeyboard() {
        mChatKeyboard.setOnOperationListener(new ChatKeyboardInputHandler(mChatKeyboard) {
            @Override
            public void onTextInput(String text) {
                String trimmed = text.trim();
                if (trimmed != null) {
                    presenter.sendText(trimmed);
                }
            }

            @Override
            public void onFunctionClick(int index) {
                // Function 0 opens the image picker and function 1 goes through
                // requestPermissions; any other index is ignored.
                switch (index) {
                    case 0:
                        pickImage2();
                        break;
                    case 1:
                        requestPermissions();
                        break;
                }
            }

        });
    }

    /**
     * A message matches only when it is P2P and its session id equals the peer's id, converted to
     * a string by UserIdUtils.
     */
    public boolean isCurrentSession(IMMessage message) {
        return message.getSessionType() == SessionTypeEnum.P2P
                && message.getSessionId() != null
                && message.getSessionId().equals(UserIdUtils.longToString(userId));
    }

    private void updateProgress(AttachmentProgress progress) {
        int index = findMessagePosition(progress.getUuid());
        // The bounds check also rejects the -1 that findMessagePosition returns for an unknown
        // UUID.
        if (index >= 0 && index < adapter.getData().size()) {
            IMMessage message = (IMMessage) adapter.getData().get(index);
            // Gives the transferred fraction; for example, 512 of 2048 bytes gives 0.25.
            float value = ((float) progress.getTransferred() / (float) progress.getTotal());
            Log.e("=========", "" + value);
            adapter.setProgress(message, value);
            // Adapter positions count the header row, so when a header exists data index 3 is
            // refreshed at position 4.
            notifyItemChanged(adapter.hasHeader() ? index + 1 : index);
        }
    }

    private void updateMessageStatus(IMMessage message) {
        int index = findMessagePosition(message.getUuid());
        if (index >= 0 && index < adapter.getData().size()) {
            IMMessage item = (IMMessage) adapter.getData().get(index);
            // Only the status fields are copied onto the stored item, so the item keeps its place
            // and its other data in the list.
            item.setStatus(message.getStatus());
            item.setAttachStatus(message.getAttachStatus());
            notifyItemChanged(adapter.hasHeader() ? index + 1 : index);
        }
    }

    private void notifyItemChanged(int index) {
        adapter.notifyItemChanged(index);
    }

    /**
     * Scans linearly and returns the first matching index, or -1 when no message has that UUID.
     */
    private int findMessagePosition(String uuid) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            IMMessage message = (IMMessage) adapter.getData().get(i);
            if (TextUtils.equals(message.getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On every layout pass, such as when the keyboard opens and shrinks the window, this decides
     * how the list anchors. It compares the total size measured by the layout manager with the
     * list's own height.
     */
    private void setupKeyboardLayoutListener(final View rootView, final View mRecyclerView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private Rect rect = new Rect();
                    @Override
                    public void onGlobalLayout() {
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        final int keyboardHeight = (int) getWindow().getDecorView().getRootView()
                                .getHeight()
                                - rect.bottom;
                        int temp = 0, height = 0;
                        if (layoutManager != null) {
                            temp = layoutManager.measureTotalSize();
                            height = layoutManager.getHeight();
                        }

                        // Content taller than the list stacks from the end, so the newest messages
                        // stay visible above the keyboard. For example, 1800 px of rows in a 1200
                        // px list stack from the end. Shorter content starts from the top.
                        if (temp > height) {
                            layoutManager.setStackFromEnd(true);
                        } else {
                            layoutManager.setStackFromEnd(false);
                        }
                    }
                });
    }

    private void pickImage2() {
        // Before KitKat the picker uses ACTION_GET_CONTENT; from KitKat on it uses ACTION_PICK on
        // external images. Both use request code 1, which onActivityResult handles.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
        }
    }

    @OnClick(R.id.toolbar_menu)
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // mToolbarTitle is null before binding and after onDestroy unbinds, so a title set at
        // those times is dropped.
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }

    @Override
    public void onGetUserInfo(UserInfo userInfo) {
        presenter.setPeer(userInfo);
    }

    @Override
    public void onGetMessage(IMMessage message, boolean isFetch) {
        // Both branches append and refresh the whole list; only a message that was not fetched
        // also schedules a scroll to the bottom.
        if (isFetch) {
            adapter.addMessage(message);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addMessage(message);
            adapter.notifyDataSetChanged();
            scrollToBottomDelayed();
        }

        if (mEptCrewRecycler != null && String.valueOf(
                UserInfoCache.getInstance().getUserId()).equals(message.getSessionId())) {

        }
    }

    @Override
    public void onGetMessageList(List<IMMessage> messages, boolean isFetch) {
        if (adapter.getLoadState() == 1) {
            adapter.clearLoadState();
        }
        // Fetched history is prepended. The first batch jumps to the bottom; later batches scroll
        // to messages.size(). For example, after 20 older messages are inserted, position 20 holds
        // the item that was at the top before.
        if (isFetch) {
            adapter.addToTop(messages);
            if (firstLoad) {
                adapter.notifyItemRangeInserted(0, messages.size());
                scrollToBottomDelayed();
                firstLoad = false;
            } else {
                adapter.notifyItemRangeInserted(0, messages.size());
                scrollToPosition(messages.size());
            }
        } else {
            // Messages that were not fetched are appended at the end, and the list is scrolled to
            // the bottom.
            adapter.addMessages(messages);
            adapter.notifyDataSetChanged();
            scrollToBottomDelayed();
        }
    }

    @Override
    public void onMessageLoaded(boolean hasMoreData) {
        adapter.setHasMore(hasMoreData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 is a gallery pick and 10 a capture to fileUri; other codes and non-OK
            // results are ignored.
            if (requestCode == 1) {
                if (data != null) {
                    Uri uri = data.getData();
                    String path = "";
                    // A URI with an authority is resolved to a file path through the media DATA
                    // column. A missing cursor, an empty result or an absent column shows a toast
                    // and sends nothing. A URI without an authority is used as a plain path.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = getContentResolver()
                                .query(uri, new String[] {
                                        MediaStore.Images.Media.DATA
                                }, null, null, null);
                        if (null == cursor) {
                            ToastUtils.showShortToast("图片没找到");
                            return;
                        }
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (!cursor.moveToFirst() || columnIndex < 0) {
                            cursor.close();
                            ToastUtils.showShortToast("图片没找到");
                            return;
                        }
                        path = cursor.getString(columnIndex);
                        cursor.close();
                    } else {
                        path = uri.getPath();
                    }
                    presenter.sendImage(path);
                }
            } else if (requestCode == 10) {
                // The media scan broadcast makes the captured file known to the media store, and
                // then its path is sent.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        fileUri);
                String path = fileUri.getPath();
                sendBroadcast(intent);
                presenter.sendImage(String.valueOf(path));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the SDK which conversation is in the foreground while this screen is resumed;
        // onPause clears it to none.
        NIMClient.getService(MsgService.class).setChattingAccount(UserIdUtils.longToString(userId),
                SessionTypeEnum.P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
    }

    @Override
    protected void onDestroy() {
        // Pending scrolls are removed here, after unbinding, and before the next message runs, so
        // no queued scroll touches the list once its view field is cleared.
        unbinder.unbind();
        handler.removeCallbacksAndMessages(null);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(progressObserver, false);
        presenter.unregisterObserver();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open keyboard panel and leaves the screen only on the next press.
        if (mChatKeyboard.isShow()) {
            mChatKeyboard.hideLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created lazily and dropped on hide, so each show after a hide builds a
        // fresh one.
        if (progressDialog == null){
            progressDialog = NetworkProgressDialog.create(this);
        }
        if (progressDialog != null){
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    public void showError(RequestCode requestCode, ErrCode errCode, Object... obj) {
        ToastUtils.showLongToast(errCode.Msg());
    }
    @Override
    public void onResendMessage(IMMessage message) {
        // Only outgoing messages whose status is fail are resent.
        if (message.getDirect() == MsgDirectionEnum.Out
                && message.getStatus() == MsgStatusEnum.fail) {
            resendMessage(message);
        }
    }

    /**
     * When the message is in the list, it is marked as sending, deleted from local history,
     * removed and appended again at the bottom. The send call at the end runs whether or not the
     * message was found.
     */
    private void resendMessage(IMMessage message) {
        int index = findMessagePosition(message.getUuid());
        if (index >= 0 && index < adapter.getItemCount()) {
            IMMessage item = (IMMessage) adapter.getItem(index);
            item.setStatus(MsgStatusEnum.sending); // Message状态设置为“正在发送中”
            NIMClient.getService(MsgService.class).deleteChattingHistory(message);
            adapter.removeMessage(message);
            onGetMessage(item, false);
            scrollToBottomDelayed();
        }

        // The second argument marks this send to the SDK as a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, true);
    }

    /**
     * EventBus delivers this on the main thread; any KolInfo event closes the chat.
     */
    public void onEventMainThread(KolInfo kolInfo) {
        finish();
    }

    /**
     * The 200 ms delay lets the adapter lay out newly inserted rows before the list scrolls.
     */
    public void scrollToBottomDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 200);
    }

    // 将RecyclerView始终保持在底部
    private void scrollToBottom() {
        // getItemCount counts every adapter row, header included, so the last position is always
        // the final row.
        mEptCrewRecycler.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void scrollToPosition(int position) {
        mEptCrewRecycler.scrollToPosition(position);
    }
}
