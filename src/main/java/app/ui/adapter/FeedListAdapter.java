/*
 * Binds each Feed to a full post card: the poster's avatar and name, an icon shown when getIsKols
 * is 1, the first image, the title and text, the time, like and comment counts, a medal badge and
 * a delete-or-report action. Taps open the poster's ProfileActivity or FeedDetailActivity, or
 * queue Volley requests through VolleyRequestManager. Liking is optimistic: the card changes at
 * once, the Feed object changes only after the server answers OK, and the card reverts on failure.
 * Deleting only posts a FeedDeleteEvent on EventBus; removing the row is left to whoever receives
 * it.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obmevia.virgo.model.db.social.Feed;
import com.obmevia.virgo.model.event.FeedDeleteEvent;
import com.obmevia.virgo.net.BaseResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.setting.ReportRequest;
import com.obmevia.virgo.net.social.FeedDeleteRequest;
import com.obmevia.virgo.net.social.FeedPraiseRequest;
import com.obmevia.virgo.net.social.FeedPraiseResponse;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.activity.social.FeedDetailActivity;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import de.greenrobot.event.EventBus;

import java.util.List;
import com.android.volley.Response;
import com.bumptech.glide.Glide;

public class FeedListAdapter extends RecyclerView.Adapter<FeedListAdapter.FeedHolder> {
    private Context context;
    private List<Feed> feeds;

    public FeedListAdapter(Context context, List<Feed> feeds) {
        this.context = context;
        this.feeds = feeds;
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FeedHolder(LayoutInflater.from(context).inflate(R.layout.feed_item_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final FeedHolder holder, int i) {
        // The listeners below capture this final feed and holder; each bind replaces them, so a
        // recycled card never acts on its earlier item.
        final Feed feed = feeds.get(i);

        /* user avatar */
        if (feed.getPosterAvatar() != null && !feed.getPosterAvatar().isEmpty()) {
            Glide.with(context).load(feed.getPosterAvatar()).into(holder.portrait);
        } else {
            holder.portrait.setImageResource(R.drawable.default_profile);
        }
        /* isKol */
        if (feed.getIsKols() == 1) {
            // Any value other than 1 hides the icon, which also resets a recycled card that showed
            // it.
            holder.kolIcon.setVisibility(View.VISIBLE);
        } else {
            holder.kolIcon.setVisibility(View.GONE);
        }
        /* Open user profile */
        holder.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar and name taps both open the poster's profile.
                openProfile(feed.getPosterUid());
            }
        });

        /* poster name */
        holder.posterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(feed.getPosterUid());
            }
        });
        holder.posterName.setText(feed.getPosterName());

        /* post image */
        String images = feed.getImages();
        // Clearing first stops a recycled card from keeping the previous feed's image when this
        // feed has none; only the first comma-separated URL is shown.
        Glide.clear(holder.postImage);
        if (images != null && !images.isEmpty()) {
            String[] imageUrls = images.split(",");
            if (imageUrls.length > 0) {
                Glide.with(context).load(imageUrls[0]).into(holder.postImage);
            }
        }
        // The image and the comment button both open the detail screen for this feed.
        holder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedDetail(feed);
            }
        });

        /* comment img button */
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedDetail(feed);
            }
        });

        /* post message */
        int hideFiledCount = 0;
        // hideFiledCount counts how many of message and title are hidden; TextUtils.isEmpty treats
        // null and "" alike, as the explicit title check does.
        if (TextUtils.isEmpty(feed.getContent())) {
            holder.postMsg.setVisibility(View.GONE);
            hideFiledCount++;
        } else {
            holder.postMsg.setVisibility(View.VISIBLE);
            holder.postMsg.setText(feed.getContent());
            holder.postMsg.setMaxLines(3);
        }
        /* post title */
        if (feed.getTitle() == null || feed.getTitle().isEmpty()) {
            holder.postTitle.setVisibility(View.GONE);
            hideFiledCount++;
        } else {
            holder.postTitle.setVisibility(View.VISIBLE);
            holder.postTitle.setText(feed.getTitle());
        }
        // Only when both are hidden (count 2) is the container hidden as well; if either is shown
        // it is made visible, which restores a recycled card that had hidden it.
        if (hideFiledCount == 2) {
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
        }
        /* post time */
        holder.postTime.setText(DateUtils2.formatSmartDate(feed.getPubTime()));

        /* praise */
        holder.commentNum.setText("" + feed.getCommentNum());
        holder.praiseNum.setText("" + feed.getLikeNum());
        // The icon follows feed's islike, which a successful toggle has already updated, so a
        // rebind after success keeps the new state.
        updateLikeIcon(holder, feed.getIslike());
        holder.praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // State is read from feed at tap time. likeAfter flips 0 to 1 and 1 to 0; for
                // example likeBefore 1 with num 10 sends likeAfter 0 and shows 9 at once.
                final int likeBefore = feed.getIslike();
                final int likeAfter = (likeBefore + 1) % 2;
                final int num = feed.getLikeNum();

                // Volley delivers callbacks on the main thread after this click handler returns,
                // so the optimistic changes below are in place before any revert runs.
                VolleyRequestManager.addRequest(new FeedPraiseRequest(feed.getFeedId(), likeAfter, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handlePraiseResponse((FeedPraiseResponse) response);
                    }

                    public void handlePraiseResponse(FeedPraiseResponse response) {
                        // A non-OK error code puts the icon and count back to likeBefore and num
                        // and leaves feed untouched.
                        if (response.getErrCode() != ErrCode.OK.Code()) {
                            updateLikeIcon(holder, likeBefore);
                            holder.praiseNum.setText("" + num);
                        } else {
                            // Only an OK answer writes the new state and adjusted count into feed,
                            // so later binds and taps see it; until then another tap still starts
                            // from likeBefore.
                            feed.setIslike(likeAfter);
                            if (likeBefore == 1) {
                                feed.setLikeNum(num - 1);
                            } else {
                                feed.setLikeNum(num + 1);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        updateLikeIcon(holder, likeBefore);
                        holder.praiseNum.setText("" + num);
                    }
                }));

                // Optimistic update: the shown count moves by one toward likeAfter before the
                // server answers.
                if (likeBefore == 1) {
                    holder.praiseNum.setText("" + (num - 1));
                } else {
                    holder.praiseNum.setText("" + (num + 1));
                }
                updateLikeIcon(holder, likeAfter);
            }
        });

        /* medal badge */
        if (feed.getUserMedalShowBean() != null) {
            // The badge loads with the application context, so the request is tied to the
            // application's lifecycle instead of that of the screen hosting the list.
            holder.badgeView.setVisibility(View.VISIBLE);
            Glide.with(VirgoApp.getInstance().getApplicationContext()).load(feed.getUserMedalShowBean().getIcon()).into(holder.badgeView);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        /* report */
        if (feed.getPosterUid() == UserInfoCache.getInstance().getUserId()) {
            // When the poster's uid equals the current user id from UserInfoCache, the action
            // becomes delete; otherwise it is report.
            holder.reportText.setText(R.string.delete);
        } else {
            holder.reportText.setText(R.string.report);
        }
        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time against the current user id, so the action follows
                // UserInfoCache even if it changed after the bind.
                if (feed.getPosterUid() == UserInfoCache.getInstance().getUserId()) {
                    showDeleteDialog(feed.getFeedId());
                } else {
                    showReportDialog(feed);
                }
            }
        });
    }

    /**
     * Asks for confirmation, then sends a FeedDeleteRequest. A non-OK code or a VolleyError shows
     * the delete_failed toast, while success posts a FeedDeleteEvent with the id; this adapter
     * does not remove the row itself.
     */
    private void showDeleteDialog(final Long feedId) {
        new MaterialDialog.Builder(context)
                .content(R.string.delete_post_dialog_title)
                .contentGravity(GravityEnum.START)
                .theme(Theme.LIGHT)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    // Runs only for the positive button; the request carries just the feed id.
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        VolleyRequestManager.addRequest(new FeedDeleteRequest(feedId, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleDeleteResponse((BaseResponse) response);
                            }

                            public void handleDeleteResponse(BaseResponse response) {
                                if (response.getErrCode() != ErrCode.OK.Code()) {
                                    ToastUtils.showLongToast(R.string.delete_failed);
                                } else {
                                    EventBus.getDefault().post(new FeedDeleteEvent(feedId));
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtils.showLongToast(R.string.delete_failed);
                            }
                        }));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // do nothing
                    }
                })
                .show();
    }

    /**
     * Lists the reasons from R.array.report_reason with none preselected; the report button starts
     * disabled and is enabled once a reason is picked.
     */
    private void showReportDialog(final Feed feed) {
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.report_reason)
                .theme(Theme.LIGHT)
                .items(R.array.report_reason)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // alwaysCallSingleChoiceCallback makes this run on every tap rather than
                        // only on submit, so the positive button follows the selection; returning
                        // true accepts the choice.
                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(which >= 0);
                        return true;
                    }
                })
                .alwaysCallSingleChoiceCallback()
                .positiveText(R.string.report)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // getSelectedIndex is zero-based, so the first reason is sent as 1 and the
                        // third as 3.
                        int index = dialog.getSelectedIndex();

                        VolleyRequestManager.addRequest(new ReportRequest(feed.getFeedId(), 2, index + 1, new Response.Listener() {
                                                                              @Override
                                                                              public void onResponse(Object response) {
                                                                                  handleReportResponse((BaseResponse) response);
                                                                              }

                                                                              // The success toast is shown whatever error code the
                                                                              // response carries; a VolleyError shows nothing.
                                                                              public void handleReportResponse(BaseResponse response) {
                                                                                  Toast.makeText(context.getApplicationContext(), R.string.report_success, Toast.LENGTH_SHORT).show();
                                                                              }
                                                                          }, new Response.ErrorListener() {
                                                                              @Override
                                                                              public void onErrorResponse(VolleyError error) {

                                                                              }
                                                                          }
                        ));
                    }
                })
                .btnStackedGravity(GravityEnum.CENTER)
                .forceStacking(true)
                .btnSelectorStacked(R.drawable.report_btn_bg)
                .positiveColorRes(R.color.white)
                .build();

        // Disabled after build so no report can go out without a reason; with nothing chosen
        // getSelectedIndex is -1, which would be sent as 0.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        dialog.show();
    }

    /**
     * Passes the feed under "feed" as a Parcelable built by JsonUtils; FeedGridAdapter builds the
     * same Intent inline.
     */
    private void openFeedDetail(Feed feed) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("feed", JsonUtils.toParcelable(feed));
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * The uid travels as a long extra named "uid".
     */
    private void openProfile(long uid) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Same mapping as in FeedGridAdapter: state 1 shows the filled icon with tag 0, and any other
     * value shows the outline with tag 1. Despite the parameter name, it is called with both the
     * before and the after state.
     */
    private void updateLikeIcon(FeedHolder holder, int likeBefore) {
        if (likeBefore == 1) {
            holder.likeIcon.setImageResource(R.mipmap.ic_favorite_white_18dp);
            holder.likeIcon.setTag(0);
        } else {
            holder.likeIcon.setImageResource(R.mipmap.ic_favorite_border_white_18dp);
            holder.likeIcon.setTag(1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return feeds == null ? 0 : feeds.size();
    }

    /**
     * Caches each view once per inflated card, so binds don't search the view tree again.
     */
    class FeedHolder extends RecyclerView.ViewHolder {
        /* 头像区域 */
        private CircleImageView portrait;
        /* KolIcon */
        private ImageView kolIcon;
        /* 用户名字 */
        private TextView posterName;
        /* 帖子发布时间 */
        private TextView postTime;
        /* 帖子图片 */
        private ImageView postImage;

        /**
         * Container for title and message, hidden only when both are empty.
         */
        private View contentLayout;
        /* 帖子标题 */
        private TextView postTitle;
        /* 帖子内容 */
        private TextView postMsg;

        /**
         * Buttons layout
         */
        private View praiseButton;
        private View commentButton;
        private View reportButton;
        /**
         * Shows delete or report for this card, as chosen in onBindViewHolder.
         */
        private TextView reportText;
        private TextView praiseNum;
        private TextView commentNum;
        private ImageView likeIcon;

        /* Medal badge */
        private ImageView badgeView;

        public FeedHolder(View itemView) {
            super(itemView);
            portrait = (CircleImageView) itemView.findViewById(R.id.portrait);
            kolIcon = (ImageView) itemView.findViewById(R.id.img_isKol);
            posterName = (TextView) itemView.findViewById(R.id.name);
            postTime = (TextView) itemView.findViewById(R.id.post_time);
            postImage = (ImageView) itemView.findViewById(R.id.post_img);
            contentLayout = itemView.findViewById(R.id.rl1);
            postTitle = (TextView) itemView.findViewById(R.id.post_title);
            postMsg = (TextView) itemView.findViewById(R.id.post_msg);

            praiseButton = itemView.findViewById(R.id.praise);
            commentButton = itemView.findViewById(R.id.comment);
            reportButton = itemView.findViewById(R.id.report);
            reportText = (TextView) itemView.findViewById(R.id.report_txt);
            praiseNum = (TextView) itemView.findViewById(R.id.praise_num);
            commentNum = (TextView) itemView.findViewById(R.id.comment_num);
            likeIcon = (ImageView) itemView.findViewById(R.id.img_like);

            badgeView = (ImageView) itemView.findViewById(R.id.badgeView);
        }
    }
}
