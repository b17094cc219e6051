/*
 * Adds a comment thread under a day's score record. initView wires the comment list, the input
 * box, the send button and the sticky header, then loadData asks ScoreCommentPresenter for the
 * first page of 20 comments. The presenter answers through the ScoreCommentView callbacks:
 * onGetCommentList, onGetComment, onEmptyComments and showError. Paging uses the adapter's last
 * comment id as a cursor, and a cursor of 0 means a fresh first page. The shown comment count
 * lives only in commentNumText, which onGetDayScore fills and onGetComment reads back and raises
 * by one. Header and list heights are worked out after layout, through posted runnables and a
 * layout-change listener.
 */
package com.obmevia.virgo.ui.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.profile.DayScoreVoAndScoreVo;
import com.obmevia.virgo.model.profile.ScoreCommentBean;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.widget.StickyNavLayout;

import java.util.List;

import app.ui.adapter.CommentAdapter;
import app.ui.adapter.DensityUtil;
import app.ui.adapter.EndlessScrollListener;
import app.ui.adapter.NetworkMonitor2;
import app.ui.adapter.ScoreCommentPresenter;
import app.ui.adapter.ScoreCommentView;
import app.ui.adapter.ScreenUtils;

public class DailyRecordWithCommentFragment extends DailyRecordFragment implements ScoreCommentView {
    /**
     * Read from the "input_mode" argument in initView; it decides whether the comment input box
     * starts out shown.
     */
    private boolean inputMode;
    private TextView commentNumText;

    private View emptyCommentTip;
    private TextView commentEditText;
    private TextView sendButton;
    private View commentLayout;

    private StickyNavLayout stickyNavLayout;
    private View stickyIndicator;
    private View topView;
    /**
     * Measured in a runnable posted after the first layout, so it stays 0 until then. Until that
     * runnable runs, layout changes of recordList set the sticky top height from layoutManager's
     * height alone.
     */
    private int topViewHeight;
    private RecyclerView commentList;
    private CommentAdapter commentAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ScoreCommentPresenter commentPresenter;
    /**
     * Text handed in before the view exists; loadData copies it into dailyDataTitle once the
     * fragment is added.
     */
    private String pendingComment;

    /**
     * Optional; when set, its offset is subtracted from the comment list height on each
     * updateListHeight call.
     */
    private OffsetProvider offsetProvider;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_daily_record_with_comment;
    }

    public static DailyRecordWithCommentFragment newInstance(long uid, int date, boolean inputMode) {
        DailyRecordWithCommentFragment fragment = new DailyRecordWithCommentFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("uid_key", uid);
        arguments.putInt("date_key", date);
        arguments.putBoolean("input_mode", inputMode);
        arguments.putBoolean("intent_boolean_lazyLoad", false);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Must be read before the setCommentVisible(inputMode) call below, which uses it to show
        // or hide the input box.
        inputMode = getArguments().getBoolean("input_mode");

        commentNumText = findView(R.id.comment_num);
        emptyCommentTip = findView(R.id.empty_comment_tip);
        commentEditText = findView(R.id.edit_comment);
        sendButton = findView(R.id.send);
        sendButton.setOnClickListener(this);
        commentLayout = findView(R.id.comment_ly);
        stickyIndicator = findView(R.id.id_stickynavlayout_indicator);

        stickyNavLayout = findView(R.id.nav_layout);
        topView = findView(R.id.id_stickynavlayout_topview);

        sendButton.setOnClickListener(this);
        commentList = findView(R.id.id_stickynavlayout_viewpager);
        commentAdapter = new CommentAdapter(getHostContext());
        commentAdapter.setErrorState(false);
        linearLayoutManager = new LinearLayoutManager(getHostContext());
        commentList.setLayoutManager(linearLayoutManager);
        commentList.setAdapter(commentAdapter);
        commentList.setNestedScrollingEnabled(true);
        // The guard matters because onEmptyComments turns canLoadMore off once a later page comes
        // back empty, which stops further scroll-triggered requests.
        commentList.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                if (commentAdapter.canLoadMore()) {
                    loadMoreComments();
                }
            }
        });

        setCommentVisible(inputMode);

        commentPresenter = new ScoreCommentPresenter(getHostContext(), this);

        // Losing the network hides the input box; getting the network back does not reopen it.
        NetworkMonitor2.addListener(getActivity(), new NetworkMonitor2.NetworkListener() {
            @Override
            public void onNetworkChanged(boolean hasNetwork) {
                if (!hasNetwork) {
                    setCommentVisible(false);
                }
            }
        });
        // Posted so it runs after the pending layout, when the sticky indicator has a measured
        // height instead of 0.
        commentList.post(new Runnable() {
            @Override
            public void run() {
                updateListHeight();
            }
        });
        topView.post(new Runnable() {
            @Override
            public void run() {
                topViewHeight = topView.getHeight();
            }
        });
        // Each relayout of the record list resets the sticky layout's top height to the measured
        // top view plus layoutManager's height, so the sticky header tracks the record list as its
        // size changes.
        recordList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                stickyNavLayout.setTopViewHeight(topViewHeight + layoutManager.getHeight());
            }
        });
    }

    // Fits the comment list into the screen space left below the sticky indicator
    public void updateListHeight() {
        // Example: screen 1920, status bar 72, title bar 48dp = 144 px at 3x, indicator 120,
        // bubble 10dp = 30 px gives 1920-72-144-120-2-30 = 1552; an offset of 100 leaves 1452.
        Context context = getContext();
        int screenHeight = ScreenUtils.getScreenSize(context).y;
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        int titleBarHeight = DensityUtil.dpToPx(context, 48.0F);
        int indicatorBarHeight = stickyIndicator.getHeight();
        int bubbleHeight = DensityUtil.dpToPx(context, 10.0F);

        int list_height = screenHeight - statusBarHeight - titleBarHeight - indicatorBarHeight - 2 - bubbleHeight;
        if (offsetProvider != null) {
            list_height -= offsetProvider.getOffset();
        }

        // The cast requires commentList's parent to be a LinearLayout; any other parent would
        // throw ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentList.getLayoutParams();
        layoutParams.height = list_height;
        commentList.setLayoutParams(layoutParams);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A cursor of 0 requests the first page, and onGetCommentList treats lastId 0 as a reset.
        commentPresenter.loadScoreComments(userId, 0, date, 20);

        // Applies a comment handed to setPendingComment before the view was ready.
        if (isAdded() && !TextUtils.isEmpty(pendingComment)) {
            dailyDataTitle.setText(pendingComment);
        }
    }

    private void loadMoreComments() {
        // The id of the last loaded comment is the cursor, so the next page starts after it.
        final long lastId = commentAdapter.getLastCommentId();
        commentPresenter.loadScoreComments(userId, lastId, date, 20);
    }

    @Override
    public void onGetDayScore(DayScoreVoAndScoreVo day) {
        super.onGetDayScore(day);
        // This text is the only store of the count: onGetComment parses it back to raise it after
        // a post.
        commentNumText.setText("" + day.getDayCommentNum());
    }

    @Override
    public void onGetCommentList(long lastId, List<ScoreCommentBean> commentBeans) {
        // A first-page result replaces the list, so a reload does not append duplicates. A later
        // page is appended.
        if (lastId == 0) {
            commentAdapter.clear();
        }
        commentAdapter.addComments(commentBeans);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetComment(ScoreCommentBean comment) {
        // A successful post shows the list, clears the input and toggles the keyboard, which hides
        // it if it is up. It then appends the new comment and hides the input box.
        commentList.setVisibility(View.VISIBLE);
        emptyCommentTip.setVisibility(View.GONE);
        commentEditText.setText("");
        showKeyboard();
        Toast.makeText(getHostContext(), getResources().getString(R.string.comment_success), Toast.LENGTH_LONG).show();
        commentAdapter.addComment(comment);
        commentAdapter.notifyDataSetChanged();
        setCommentVisible(false);

        // Example: the text "5" becomes 6 in both count views; empty text counts as 0, giving 1.
        // Non-numeric text would throw NumberFormatException from parseInt.
        int comments = 0;
        String sRecordCommentCount = commentNumText.getText().toString();
        if (!TextUtils.isEmpty(sRecordCommentCount)) {
            comments = Integer.parseInt(sRecordCommentCount);
        }
        commentCountText.setText("" + (comments + 1));
        commentNumText.setText("" + (comments + 1));
    }

    @Override
    public void onCommentDeleted(long commentId) {

    }

    @Override
    public void onEmptyComments() {
        // An empty answer on the first page swaps the list for the empty tip. On a later page it
        // switches paging off, so the scroll listener stops requesting.
        if (commentAdapter.getCount() == 0) {
            commentList.setVisibility(View.GONE);
            emptyCommentTip.setVisibility(View.VISIBLE);
        } else {
            emptyCommentTip.setVisibility(View.GONE);
            commentAdapter.setCanLoadMore(false);
        }
    }

    @Override
    public void showError(final RequestCode requestCode, ErrCode error, final Object... args) {
        // The clap and stamp icons are enabled again on any error, before the null-view check, so
        // a failed request does not leave them disabled.
        clapIcon.setEnabled(true);
        stampIcon.setEnabled(true);
        View rootView = getContentView();
        if (rootView == null) {
            return;
        }
        // The one-like-per-day error reads args[1] as a Boolean to pick the clapped or stamped
        // message. It shows a short snackbar with no retry.
        if (requestCode == RequestCode.UPDATE_SCORE_LIKE && error.Code() == ErrCode.ONE_DAY_ONE_TIME.Code()) {
            int errStrId;
            if ((Boolean) args[1]) {
                errStrId = R.string.has_clapped;
            } else {
                errStrId = R.string.has_stamped;
            }
            Snackbar.make(rootView, errStrId, Snackbar.LENGTH_SHORT).show();
        } else {
            // Any other error shows an indefinite snackbar whose retry replays the failed request.
            // The casts depend on the argument order the presenters pass with each request code,
            // and codes not listed do nothing.
            Snackbar.make(rootView, error.Msg(), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (requestCode) {
                                case GET_DAILY_SCORE:
                                    dailyScorePresenter.requestDailyScore((Integer) args[0], (Integer) args[1], (Long) args[2]);
                                    break;
                                case GET_SCORE_LIKE_LIST:
                                    scoreLikePresenter.loadScoreLikes((Long) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
                                    break;
                                case UPDATE_SCORE_LIKE:
                                    clapIcon.setEnabled(true);
                                    stampIcon.setEnabled(true);
                                    scoreLikePresenter.updateScoreLike((Long) args[0], (Boolean) args[1], (Integer) args[2]);
                                    break;
                                case GET_SCORE_COMMENT_LIST:
                                    commentPresenter.loadScoreComments((Long) args[0], (Long) args[1], (Integer) args[2], (Integer) args[3]);
                                    break;
                                case ADD_SCORE_COMMENT:
                                    commentPresenter.addScoreComment((Long) args[0], (Integer) args[1], (String) args[2]);
                                    break;
                                case DELETE_SCORE_COMMENT:
                                    commentPresenter.deleteScoreComment((Long) args[0]);
                                    break;
                            }
                        }
                    }).show();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // When an actionListener is set, the message icon defers to it; otherwise it opens the
            // comment input here.
            case R.id.msg_icon: {
                if (actionListener != null) {
                    actionListener.onMessageClick();
                } else {
                    showKeyboard();
                    setCommentVisible(true);
                }
                break;
            }
            case R.id.send: {
                sendComment();
                break;
            }
        }
    }

    private void setCommentVisible(boolean visible) {
        commentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Focus goes to the edit text only when showing, so the keyboard targets the comment box.
        if (visible) {
            commentEditText.requestFocus();
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state rather than forcing it open, so the same call
     * shows it when opening input and hides it after a post.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void sendComment() {
        // Trimmed first, so a whitespace-only comment is rejected with a toast and no request is
        // sent.
        final String content = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getHostContext(), R.string.can_not_empty, Toast.LENGTH_SHORT).show();
        } else {
            commentPresenter.addScoreComment(userId, date, content);
        }
    }

    /**
     * Shown at once if the fragment's view exists. Otherwise it is kept and applied in loadData.
     */
    public void setPendingComment(String comment) {
        pendingComment = comment;
        if (isAdded() && dailyDataTitle != null) {
            dailyDataTitle.setText(pendingComment);
        }
    }

    public void setOffsetProvider(OffsetProvider offsetProvider) {
        this.offsetProvider = offsetProvider;
    }

    /**
     * Supplied by the host to report extra pixels used above the list; it is read each time
     * updateListHeight runs.
     */
    public interface OffsetProvider {
        int getOffset();
    }
}
