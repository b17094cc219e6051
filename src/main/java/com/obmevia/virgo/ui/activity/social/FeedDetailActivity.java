/*
 * Displays one feed post and its comment thread, and lets the user like, comment on, report or
 * delete the post. The post arrives either as a parcelled Feed or as an id, from saved state or
 * the intent; an id alone is resolved with a network fetch. onCreate runs initViews before
 * refreshData because both the refresh path and the response handlers use the swipe layout and
 * adapter. initHeaderView must run before bindFeedData, since bindFeedData writes into the header
 * views it looks up. The shared `feed` field is replaced by each successful fetch. Likes, new
 * comments and deletions are broadcast on the default EventBus.
 */
package com.obmevia.virgo.ui.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;
import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.social.Comment;
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.model.event.FeedDeleteEvent;
import com.obmevia.virgo.model.event.FeedUpdateEvent;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.setting.ReportRequest;
import com.obmevia.virgo.net.social.FeedCommentListRequest;
import com.obmevia.virgo.net.social.FeedCommentListResponse;
import com.obmevia.virgo.net.social.FeedCommentRequest;
import com.obmevia.virgo.net.social.FeedCommentResponse;
import com.obmevia.virgo.net.social.FeedDeleteRequest;
import com.obmevia.virgo.net.social.FeedPraiseRequest;
import com.obmevia.virgo.net.social.FeedPraiseResponse;
import com.obmevia.virgo.net.social.GetFeedRequest;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import de.greenrobot.event.EventBus;

import java.util.List;

import app.ui.adapter.CommentAdapter2;
import app.ui.adapter.DateUtils2;
import org.parceler.Parcels;
import com.bumptech.glide.Glide;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

/**
 * Serves as the click listener for the post image and the report area, which bindFeedData wires to
 * this activity.
 */
public class FeedDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until a parcel is unwrapped or a fetch succeeds; the send button, the scroll loader and
     * the options menu all check for null before using it.
     */
    private Feed feed;
    /**
     * Used only when no parcelled feed is available; refreshData and onSaveInstanceState act on it
     * only when it is positive.
     */
    private long feedId;
    private TextView toolbarTitle;
    private CircleImageView portrait;
    private TextView nameView;
    private TextView postTimeView;
    private ImageView postImage;
    private TextView postTitle;
    private TextView postMsg;
    private TextView praiseNum;
    private TextView commentNum;
    private TextView editComment;
    private TextView sendView;
    private ImageView likeImage;
    private View praiseLayout;
    private View commentLayout;
    private View reportLayout;
    private RecyclerView commentList;
    private SwipeRefreshLayout refreshLayout;
    private CommentAdapter2 commentAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the largest last-comment id seen across pages, kept with Math.max so a shorter page
     * cannot lower it.
     */
    private long lastCommentId = 0;
    private ImageView badgeView;
    private ImageView kolImage;
    /**
     * Written in onScrolled and compared against the adapter's item count to detect when the list
     * reaches its end.
     */
    private int lastVisiblePosition = 0;
    /**
     * Guards the load-older request so repeated idle scroll events at the end of the list do not
     * queue duplicate pages; both response paths reset it.
     */
    private boolean loadingOlder = false;

    /**
     * Issues two independent requests: the first comment page (starting id 0) and a fresh copy of
     * the feed. They may complete in either order, and the spinner is stopped only by the comment
     * request.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Assumes `feed` is non-null; callers only invoke this after the feed is loaded.
            VolleyRequestManager.addRequest(
                new FeedCommentListRequest(feed.getFeedId(), 0, new Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleCommentListResponse((FeedCommentListResponse) response);
                    }

                    public void handleCommentListResponse(FeedCommentListResponse response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            // Clears only after an OK response, so a failed refresh leaves the old
                            // comments on screen instead of an empty list.
                            commentAdapter.clearComments();
                            List<Comment> comments = response.getCommentList();
                            if (comments != null && comments.size() != 0) {
                                commentAdapter.addComments(comments);
                                // Example: with lastCommentId 0 and a page ending in comment id
                                // 57, the value becomes 57; a later page ending in 40 leaves it at
                                // 57.
                                lastCommentId = Math.max(lastCommentId,
                                    (comments.get(comments.size() - 1).getCommentId()));
                            }
                        }

                        // Runs on every response, including a non-OK error code, so the spinner
                        // never stays on after a reply.
                        refreshLayout.setRefreshing(false);
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                    }
                }));

            VolleyRequestManager.addRequest(
                new GetFeedRequest(feed.getFeedId(), new Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleFeedResponse((CommonResponse<Feed>) response);
                    }

                    public void handleFeedResponse(CommonResponse<Feed> response) {
                        if (response.getErrCode() == ErrCode.OK.Code()) {
                            // Replaces the whole model, so counts and like state shown in the
                            // header come from the server copy.
                            feed = response.getData();
                            // Re-runs onCreateOptionsMenu so the menu matches the poster of the
                            // freshly loaded feed.
                            invalidateOptionsMenu();
                            // Safe only because the header views already exist; Volley delivers on
                            // the main thread after refreshData has called initHeaderView.
                            bindFeedData();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Saved state wins over the intent, and within each source a full parcel wins over a bare
        // id.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("feed")) {
                feed = (Feed) Parcels.unwrap(savedInstanceState.getParcelable("feed"));
            } else if (savedInstanceState.containsKey("feed_id")) {
                feedId = savedInstanceState.getLong("feed_id");
            }
        } else {
            if (getIntent().hasExtra("feed")) {
                feed = (Feed) Parcels.unwrap(getIntent().getParcelableExtra("feed"));
            } else if (getIntent().hasExtra("feed_id")) {
                // A missing id yields -1, which fails the feedId > 0 check in refreshData, so
                // nothing is fetched.
                feedId = getIntent().getLongExtra("feed_id", -1);
            }
        }
        // Read from the intent on every creation, including recreation after rotation, so the push
        // message is marked read again each time.
        if (getIntent().hasExtra("notification_id")) {
            long notifyId = getIntent().getLongExtra("notification_id", -1);
            MoveItPushMsgDao msgDao = new MoveItPushMsgDao(this);
            msgDao.read(notifyId);
        }

        // Must precede refreshData, which touches refreshLayout and, through onRefresh,
        // commentAdapter.
        initViews();
        refreshData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The parcel is preferred, so a recreated activity skips the id lookup; a bare id is saved
        // only when the feed never loaded.
        if (feed != null) {
            outState.putParcelable("feed", Parcels.wrap(feed));
        } else if (feedId > 0) {
            outState.putLong("feed_id", feedId);
        }
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_activity_feed_detail);

        editComment = (TextView) findViewById(R.id.edit_comment);
        sendView = (TextView) findViewById(R.id.send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input trims to empty and is treated like no input.
                final String comment = editComment.getText().toString().trim();
                // If the text is present but the feed has not loaded yet, no request is sent and
                // no message is shown.
                if (!TextUtils.isEmpty(comment) && feed != null) {
                    // The -1 argument is passed for every comment sent from this field.
                    VolleyRequestManager.addRequest(
                        new FeedCommentRequest(feed.getFeedId(), comment, -1,
                            new Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    handleCommentResponse((FeedCommentResponse) response);
                                }

                                public void handleCommentResponse(FeedCommentResponse response) {
                                    if (response.getErrCode() == ErrCode.OK.Code()) {
                                        editComment.setText("");
                                        // The count is raised locally from the cached feed rather
                                        // than re-fetched, e.g. 4 becomes 5 in both the model and
                                        // the header label.
                                        int num = feed.getCommentNum() + 1;
                                        feed.setCommentNum(num);
                                        commentNum.setText(num + "");
                                        // Builds the comment on the client from the
                                        // server-assigned id and the cached user's id, name and
                                        // portrait; the time is in seconds, so 1,700,000,000,123
                                        // ms becomes 1,700,000,000.
                                        Comment c = new Comment(response.getCommentId(),
                                            UserInfoCache.getInstance().getUserId(),
                                            feed.getFeedId(),
                                            UserInfoCache.getInstance().getUserName(),
                                            UserInfoCache.getInstance().getPortrait(),
                                            System.currentTimeMillis() / 1000, comment);
                                        commentAdapter.addComment(c);
                                        Toast.makeText(getApplicationContext(),
                                            getResources().getString(R.string.comment_success),
                                            Toast.LENGTH_LONG).show();
                                        // Carries the like state and both counts so other screens
                                        // holding this feed can update without reloading.
                                        EventBus.getDefault().post(
                                            new FeedUpdateEvent(feed.getFeedId(),
                                                feed.getIslike(), feed.getLikeNum(),
                                                feed.getCommentNum()));
                                    }
                                }
                            }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }));
                } else if (TextUtils.isEmpty(comment)) {
                    Toast.makeText(getApplicationContext(), R.string.comment_empty,
                        Toast.LENGTH_SHORT).show();
                }
                // Runs on every tap, whether or not a comment was sent. toggleSoftInput flips the
                // keyboard state rather than strictly hiding it.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        commentList = (RecyclerView) findViewById(R.id.comment_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Registers the same listener that refreshData calls directly, so pull-to-refresh and the
        // initial load share one code path.
        refreshLayout.setColorSchemeResources(R.color.default_red_color);
        refreshLayout.setOnRefreshListener(onRefreshListener);

        commentAdapter = new CommentAdapter2(FeedDetailActivity.this);
        layoutManager = new LinearLayoutManager(FeedDetailActivity.this);
        commentList.setLayoutManager(layoutManager);
        commentList.setAdapter(commentAdapter);
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Ignores scrolls until the feed is loaded, because the request needs the feed id.
                if (feed == null) {
                    return;
                }
                // Load the next page once the list settles on its last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition + 1 == commentAdapter.getItemCount() && !loadingOlder) {
                    loadingOlder = true;
                    refreshLayout.setRefreshing(true);
                    // The adapter supplies the paging cursor; the field lastCommentId is not used
                    // for it.
                    long fromCommentId = commentAdapter.getLastCommentId();

                    VolleyRequestManager.addRequest(
                        new FeedCommentListRequest(feed.getFeedId(), fromCommentId,
                            new Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    handleCommentListResponse((FeedCommentListResponse) response);
                                }

                                public void handleCommentListResponse(
                                    FeedCommentListResponse response) {
                                    if (response.getErrCode() == ErrCode.OK.Code()) {
                                        List<Comment> comments = response.getCommentList();
                                        if (comments != null && comments.size() != 0) {
                                            // Appends without clearing, unlike the refresh
                                            // handler, so older comments add to the end of the
                                            // list.
                                            commentAdapter.addComments(comments);
                                            lastCommentId = Math.max(lastCommentId,
                                                (comments.get(comments.size() - 1).getCommentId()));
                                        }
                                    }
                                    // Reset on both OK and non-OK replies, and again in the error
                                    // listener, so one failure cannot block later page loads.
                                    loadingOlder = false;
                                    refreshLayout.setRefreshing(false);
                                }
                            }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingOlder = false;
                                refreshLayout.setRefreshing(false);
                            }
                        }));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible; -1 + 1 then
                // matches the item count only when the adapter is empty.
                lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            }
        });
    }

    private void refreshData() {
        // Posted to the view's queue so the spinner is turned on after the layout is attached, not
        // during onCreate.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // With a feed, onRefresh runs before initHeaderView, but its responses come back later on
        // the main thread, so the header exists by the time bindFeedData runs.
        if (feed != null) {
            onRefreshListener.onRefresh();
            initHeaderView();
        } else if (feedId > 0) {
            loadFeedById();
        }
    }

    private void loadFeedById() {
        VolleyRequestManager.addRequest(
            new GetFeedRequest(feedId, new Listener() {
                @Override
                public void onResponse(Object response) {
                    handleFeedResponse((CommonResponse<Feed>) response);
                }

                public void handleFeedResponse(CommonResponse<Feed> response) {
                    if (response.getErrCode() == ErrCode.OK.Code()) {
                        feed = response.getData();
                        invalidateOptionsMenu();
                        // The header is built before onRefresh is called, so the feed response
                        // inside onRefresh can rebind into existing views.
                        initHeaderView();
                        onRefreshListener.onRefresh();
                    } else {
                        refreshLayout.setRefreshing(false);
                        // Converts the numeric error code to its message; the spinner is stopped
                        // here because onRefresh, which normally stops it, is never reached.
                        Toast.makeText(getApplicationContext(),
                            ErrCode.getErrCode(response.getErrCode()).Msg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), ErrCode.NETWORK_ERR.Msg(),
                        Toast.LENGTH_SHORT).show();
                }
            }));
    }

    private void initHeaderView() {
        // Inflates a fresh header on every call and hands it to the adapter; the field lookups
        // below then point at this new instance.
        View headerView = LayoutInflater.from(this).inflate(R.layout.feed_detail_header_view, null);
        commentAdapter.setHeaderView(headerView);
        portrait = (CircleImageView) headerView.findViewById(R.id.portrait);
        nameView = (TextView) headerView.findViewById(R.id.name);
        postTimeView = (TextView) headerView.findViewById(R.id.post_time);
        postImage = (ImageView) headerView.findViewById(R.id.post_img);
        postTitle = (TextView) headerView.findViewById(R.id.post_title);
        postMsg = (TextView) headerView.findViewById(R.id.post_msg);
        praiseLayout = headerView.findViewById(R.id.praise);
        commentLayout = headerView.findViewById(R.id.comment);
        praiseNum = (TextView) headerView.findViewById(R.id.praise_num);
        commentNum = (TextView) headerView.findViewById(R.id.comment_num);
        likeImage = (ImageView) headerView.findViewById(R.id.img_like);
        reportLayout = headerView.findViewById(R.id.report);
        badgeView = (ImageView) headerView.findViewById(R.id.badgeView);
        kolImage = (ImageView) headerView.findViewById(R.id.img_isKol);
        bindFeedData();
    }

    private void bindFeedData() {

        // The badge is only ever made visible here; nothing in this method hides it again if the
        // medal is absent.
        if (feed.getUserMedalShowBean() != null) {
            badgeView.setVisibility(View.VISIBLE);
            Glide.with(VirgoApp.getInstance().getApplicationContext()).load(
                feed.getUserMedalShowBean().getIcon()).into(badgeView);
        }
        // An isKols value of exactly 1 shows the marker; any other value hides it.
        kolImage.setVisibility(feed.getIsKols() == 1 ? View.VISIBLE : View.GONE);

        portrait.setUserId(feed.getPosterUid());

        // Both null and empty avatar strings leave the portrait unchanged.
        if (feed.getPosterAvatar() != null && !feed.getPosterAvatar().isEmpty()) {
            Glide.with(this).load(feed.getPosterAvatar()).into(portrait);
        }

        nameView.setText(feed.getPosterName());
        String images = feed.getImages();
        if (images != null && !images.isEmpty()) {
            // Images are a comma-separated list and only the first is shown, e.g. "a.jpg,b.jpg"
            // loads a.jpg.
            String[] imgs = images.split(",");
            if (imgs.length > 0) {
                Glide.with(this).load(imgs[0]).into(postImage);
            }
        }

        // TextUtils.isEmpty covers both null and empty content before hiding the message view.
        if (!TextUtils.isEmpty(feed.getContent())) {
            postMsg.setText(feed.getContent());
        } else {
            postMsg.setVisibility(View.GONE);
        }

        if (!feed.getTitle().isEmpty()) {
            postTitle.setText(feed.getTitle());
        } else {
            postTitle.setVisibility(View.GONE);
        }

        postTimeView.setText(DateUtils2.formatSmartDate(feed.getPubTime()));
        commentNum.setText(feed.getCommentNum() + "");
        praiseNum.setText(feed.getLikeNum() + "");

        // Derives the icon from the model's like flag, so a rebind after a feed fetch corrects any
        // earlier optimistic display.
        updateLikeIcon(feed.getIslike());

        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the state at tap time so both failure paths can restore exactly what
                // was shown before.
                final int islike = feed.getIslike();
                // Flips between 0 and 1: (0 + 1) % 2 = 1 to like, (1 + 1) % 2 = 0 to unlike.
                final int setvalue = (islike + 1) % 2;
                final int likes = feed.getLikeNum();
                VolleyRequestManager.addRequest(new FeedPraiseRequest(feed.getFeedId(), setvalue,
                    new Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handlePraiseResponse((FeedPraiseResponse) response);
                        }

                        public void handlePraiseResponse(FeedPraiseResponse response) {
                            // A non-OK reply puts back the captured icon and count; the model was
                            // never changed, so it needs no rollback.
                            if (response.getErrCode() != ErrCode.OK.Code()) {
                                updateLikeIcon(islike);
                                praiseNum.setText(likes + "");
                            } else {
                                // The model changes only after the server confirms. Example: likes
                                // 10 and islike 0 become likeNum 11 and islike 1.
                                feed.setIslike(setvalue);
                                if (islike == 1) {
                                    feed.setLikeNum(likes - 1);
                                } else {
                                    feed.setLikeNum(likes + 1);
                                }
                                EventBus.getDefault().post(
                                    new FeedUpdateEvent(feed.getFeedId(), feed.getIslike(),
                                        feed.getLikeNum(), feed.getCommentNum()));
                            }
                        }
                    }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        updateLikeIcon(islike);
                        praiseNum.setText(likes + "");
                    }
                }));

                // Optimistic update: the label and icon change right after the request is queued,
                // before any reply. Example: 10 shows 11 on like, or 9 on unlike.
                if (islike == 1) {
                    praiseNum.setText((likes - 1) + "");
                } else {
                    praiseNum.setText((likes + 1) + "");
                }
                updateLikeIcon(setvalue);
            }
        });
        postImage.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
    }

    /**
     * Only a value of exactly 1 counts as liked. The tag stores the opposite flag, 0 when liked
     * and 1 when not.
     */
    private void updateLikeIcon(int isLike) {
        if (isLike == 1) {
            likeImage.setImageResource(R.mipmap.ic_favorite_white_18dp);
            likeImage.setTag(0);
        } else {
            likeImage.setImageResource(R.mipmap.ic_favorite_border_white_18dp);
            likeImage.setTag(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no menu while the feed is still loading; invalidateOptionsMenu
        // after a fetch calls this again.
        if (feed == null) {
            return false;
        }
        // Compares the poster uid with the cached current user to choose between the own-post menu
        // and the other-user menu.
        if (feed.getPosterUid() == UserInfoCache.getInstance().getUserId()) {
            getMenuInflater().inflate(R.menu.menu_self_feed_detail, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_others_feed_detail, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.delete:
                showDeleteDialog();
                break;
            case R.id.report:
                showReportDialog();
                break;
            default:
                // Anything not handled here goes to the superclass; the up arrow is already
                // handled by the toolbar's navigation listener.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void showReportDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.report_reason).theme(Theme.LIGHT)
            .items(R.array.report_reason).itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view,
                    int which, CharSequence text) {
                    // alwaysCallSingleChoiceCallback makes this run on every tap, so the report
                    // button becomes enabled as soon as any reason is picked.
                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(which >= 0);
                    // Returning true accepts the tapped item as the selection.
                    return true;
                }
            }).alwaysCallSingleChoiceCallback().positiveText(R.string.report).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                    DialogAction which) {
                    // getSelectedIndex is zero-based; sel + 1 sends a one-based reason, so the
                    // first listed reason is sent as 1.
                    int sel = dialog.getSelectedIndex();

                    VolleyRequestManager.addRequest(
                        new ReportRequest(feed.getFeedId(), 2, sel + 1, new Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleReportResponse((BaseResponse) response);
                            }

                            public void handleReportResponse(BaseResponse response) {
                                // The success message is shown for any parsed response, regardless
                                // of its error code.
                                Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.report_success),
                                    Toast.LENGTH_SHORT).show();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }));
                }
            }).btnStackedGravity(GravityEnum.CENTER).forceStacking(true).btnSelectorStacked(R.drawable.report_btn_bg)
            .positiveColorRes(R.color.white).build();
        // Disabled after build so the report cannot be sent before a reason is chosen; onSelection
        // enables it.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        dialog.show();
    }

    private void showDeleteDialog() {
        new MaterialDialog.Builder(this).content(R.string.delete_post_dialog_title)
            .contentGravity(GravityEnum.START).theme(Theme.LIGHT).positiveText(R.string.ok)
            .negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                    DialogAction which) {
                    VolleyRequestManager.addRequest(
                        new FeedDeleteRequest(feed.getFeedId(), new Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleDeleteResponse((BaseResponse) response);
                            }

                            public void handleDeleteResponse(BaseResponse response) {
                                // Only an OK reply closes the screen; any other code, or a network
                                // error, leaves the user here with a failure message.
                                if (response.getErrCode() != ErrCode.OK.Code()) {
                                    Toast.makeText(FeedDetailActivity.this,
                                        getResources().getString(R.string.delete_failed),
                                        Toast.LENGTH_SHORT).show();
                                } else {
                                    // Posted before finish so listeners can drop the deleted feed
                                    // while this activity closes.
                                    EventBus.getDefault().post(
                                        new FeedDeleteEvent(feed.getFeedId()));
                                    finish();
                                }
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(FeedDetailActivity.this,
                                    getResources().getString(R.string.delete_failed),
                                    Toast.LENGTH_SHORT).show();
                            }
                        }));
                }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                DialogAction which) {
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_img:
                // Opens the pager screen with the current feed parcelled under "feed_item", then
                // finishes this activity instead of keeping it on the back stack.
                Intent intent = new Intent(FeedDetailActivity.this,
                    FeedListViewPagerActivity.class);
                Bundle data = new Bundle();
                data.putParcelable("feed_item", Parcels.wrap(feed));
                intent.putExtras(data);
                startActivity(intent);
                finish();
                break;
            case R.id.report:
                // Reporting from the header is ignored on the user's own post, which matches the
                // options menu offering report only for other users' posts.
                if (feed.getPosterUid() != UserInfoCache.getInstance().getUserId()) {
                    showReportDialog();
                }
                break;
        }
    }
}
