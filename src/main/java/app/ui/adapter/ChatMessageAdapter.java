/*
 * Shows a chat conversation of IMMessage items in a RecyclerView, picking one of six row layouts
 * from the sender and the message type. getItemViewType chooses the type, createItemViewHolder
 * inflates the matching holder, and bindItemViewHolder casts back to that holder. All three use
 * the same mapping, so they must change together. Rows from other senders fetch name and portrait
 * through one shared UserInfoLoader, and they drop late replies by checking the sender account
 * stored as the row tag. Attachment progress is kept per message uuid, and time labels depend on
 * the gap to the previous message and on the uuid recorded by setData.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.presenter.RequestCode;
import com.obmevia.virgo.ui.view.dialog.ShowPrimaryImageDialog;
import com.obmevia.virgo.ui.widget.CircleImageView;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.bumptech.glide.Glide;

/**
 * 聊天Message Adapter
 *
 */
public class ChatMessageAdapter extends BaseRecyclerAdapter<IMMessage, RecyclerView.ViewHolder> {
    /**
     * Used to inflate every message row. The image click handlers also cast it to Activity, so it
     * must be an Activity for image rows to open the viewer.
     */
    private Context context;
    /**
     * One loader shared by every row from another sender. Each request names the holder that
     * receives the reply.
     */
    private UserInfoLoader userInfoLoader;
    /**
     * May be null. In that case taps on a failed message's alert icon do nothing.
     */
    private MessageView messageListener;
    /**
     * Uuid of the message that was first in the list just before the latest setData.
     * showMessageTime always labels that message, so its time stays visible after older messages
     * are placed above it.
     */
    private String lastUuid = "";
    /**
     * Transfer progress keyed by message uuid. formatPercent multiplies by 100, so values are read
     * as fractions, e.g. 0.5 for half. Entries are only added or overwritten here.
     */
    private Map<String, Float> progressMap;

    @Override
    public void addItem(Object item) {
        // Untyped entry point from the base adapter. Anything that is not an IMMessage fails the
        // cast with ClassCastException.
        addMessage((IMMessage) item);
    }

    public ChatMessageAdapter(Context context) {
        this.context = context;

        userInfoLoader = new UserInfoLoader(context);

        progressMap = new HashMap<>();
    }

    public void setMessageListener(MessageView messageListener) {
        this.messageListener = messageListener;
    }

    //设置附件传输进度
    public void setProgress(IMMessage message, float progress) {
        // Only stores the value and notifies nothing, so the percent text changes the next time
        // the row is bound. A repeat call for the same uuid overwrites the earlier value.
        progressMap.put(message.getUuid(), progress);
    }

    public float getProgress(IMMessage message) {
        Float progress = progressMap.get(message.getUuid());
        // A message with no stored progress reads as 0, shown as "0%".
        return progress == null ? 0 : progress;
    }

    public static String formatPercent(float progress) {
        // Truncates rather than rounds: 0.456 becomes 45.6, then (int) 45, then "45%". The %%
        // emits a literal percent sign, and Locale.US keeps ASCII digits on any device locale.
        return String.format(Locale.US, "%d%%", (int) (progress * 100));
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it marks a slot rather than a particular
        // message.
        return position;
    }

    @Override
    public void setData(List data) {
        // Must run before super.setData, because afterwards items.get(0) is already the new first
        // message. An empty current list leaves lastUuid unchanged.
        if (items.size() > 0)
            lastUuid = items.get(0).getUuid();

        super.setData(data);
    }

    //增加一条消息
    public void addMessage(IMMessage message) {
        // Calls the base implementation directly. Calling addItem here would re-enter the override
        // above and recurse without end.
        super.addItem(message);
    }

    //移除一条消息
    public void removeMessage(IMMessage message) {
        // A null message is ignored.
        if (message == null)
            return;

        Iterator<IMMessage> iterator = getItems().iterator();

        // Counts the messages before the first one that isTheSame reports as matching.
        int position = 0;
        //找到需要移除的消息
        while (iterator.hasNext()) {
            if (iterator.next().isTheSame(message))
                break;
            position++;
        }

        // With no match the loop runs to the end, so position equals the data count and nothing is
        // removed. For example, 4 messages and no match gives position 4, which returns here.
        if (position >= getDataCount())
            return;

        removeAt(position);

        // When a header row exists, a message's row is one past its data index: data index 2 is
        // row 3.
        notifyItemRemoved(hasHeader ? position + 1 : position);
    }

    @Override
    public int getItemViewType(int position) {
        // Integer.MIN_VALUE marks the header row. onCreateViewHolder tests for it, and it cannot
        // clash with the Type values 6 to 11.
        if (hasHeader && position == 0)
            return Integer.MIN_VALUE;

        // Positions beyond the item count also get the header value instead of reading items.
        if (position >= getItemCount())
            return Integer.MIN_VALUE;

        // getDataPosition turns the adapter position into an index into items.
        IMMessage message = items.get(getDataPosition(position));
        int type;
        //我发送的消息 或 其它人发送的消息
        if (message.getFromAccount().equals(UserIdUtils.getCurrentUserId())) {
            switch (message.getMsgType()) {
                case text:
                    type = Type.RIGHT_CHAT;
                    break;
                case image:
                    type = Type.RIGHT_IMAGE;
                    break;
                // Tip messages become centred notification rows whoever sent them.
                case tip:
                    type = Type.NOTIFICATION;
                    break;
                // Every other message type maps to NONE, which createItemViewHolder handles in its
                // default branch.
                default:
                    type = Type.NONE;
                    break;
            }
        } else {
            switch (message.getMsgType()) {
                case text:
                    type = Type.LEFT_CHAT;
                    break;
                case image:
                    type = Type.LEFT_IMAGE;
                    break;
                case tip:
                    type = Type.NOTIFICATION;
                    break;
                default:
                    type = Type.NONE;
                    break;
            }
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Each case must build the holder class that bindItemViewHolder casts to for the same
        // type, or binding throws ClassCastException.
        switch (viewType) {
            case Type.LEFT_CHAT:
                //其它人发送文字消息
                view = LayoutInflater.from(context).inflate(R.layout.im_recycler_item_other_group_chat, parent, false);
                holder = new OtherChatHolder(view);
                break;
            case Type.LEFT_IMAGE:
                //其它人发送图片消息
                view = LayoutInflater.from(context).inflate(R.layout.im_recycler_item_other_group_photo, parent, false);
                holder = new OtherPhotoHolder(view);
                break;
            case Type.RIGHT_CHAT:
                //我自己发送文字消息
                view = LayoutInflater.from(context).inflate(R.layout.im_recycler_item_my_chat, parent, false);
                holder = new MyChatHolder(view);
                break;
            case Type.RIGHT_IMAGE:
                //我自己发送图片消息
                view = LayoutInflater.from(context).inflate(R.layout.im_recycler_item_my_photo_chat, parent, false);
                holder = new MyPhotoHolder(view);
                break;
            case Type.NOTIFICATION:
                //系统提示消息
                view = LayoutInflater.from(context).inflate(R.layout.im_recycler_item_tip, parent, false);
                holder = new TipHolder(view);
                break;
            // Covers NONE and any unknown value. Integer.MIN_VALUE never gets here, because
            // onCreateViewHolder handles the header first.
            default:
                //其他消息
                view = LayoutInflater.from(context).inflate(R.layout.im_recycler_item_notification, parent, false);
                holder = new NotificationHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the view type to decide the cast. It matches the holder's real class because
        // createItemViewHolder used the same type for this position.
        switch (getItemViewType(position)) {
            case Type.LEFT_CHAT:
                OtherChatHolder otherChatHolder = (OtherChatHolder) holder;
                // The tag is set before bindMessage, so onGetUserInfo can compare a loader reply
                // against the sender this row currently shows. Only rows for other senders are
                // tagged, because only their callbacks check the tag.
                otherChatHolder.itemView.setTag(items.get(getDataPosition(position)).getFromAccount());
                otherChatHolder.bindMessage(items.get(getDataPosition(position)), position);
                break;
            case Type.LEFT_IMAGE:
                OtherPhotoHolder otherPhotoHolder = (OtherPhotoHolder) holder;
                otherPhotoHolder.itemView.setTag(items.get(getDataPosition(position)).getFromAccount());
                otherPhotoHolder.bindMessage(items.get(getDataPosition(position)), position);
                break;
            case Type.RIGHT_CHAT:
                MyChatHolder myChatHolder = (MyChatHolder) holder;
                // Own rows get no tag, since they take the portrait from UserInfoCache and never
                // ask the loader.
                myChatHolder.bindMessage(items.get(getDataPosition(position)), position);
                break;
            case Type.RIGHT_IMAGE:
                MyPhotoHolder myPhotoHolder = (MyPhotoHolder) holder;
                myPhotoHolder.bindMessage(items.get(getDataPosition(position)), position);
                break;
            case Type.NOTIFICATION:
                TipHolder tipHolder = (TipHolder) holder;
                tipHolder.bindMessage(items.get(getDataPosition(position)));
                break;
            default:
                // NONE rows are left as inflated, with no message data bound.
                NotificationHolder notificationHolder = (NotificationHolder) holder;
                break;
        }
    }

    /**
     * Shows or hides a row's time label. The first message, and the message recorded in lastUuid,
     * always show it; any other message shows it only when more than five minutes have passed
     * since the message above it.
     */
    private void showMessageTime(IMMessage message, int position, TextView timeText) {
        Long messageTime = message.getTime();
        // idx is the position in items, used both for the first-message test and to find the
        // previous message.
        int idx = getDataPosition(position);

        if (idx == 0 || message.getUuid().equals(lastUuid)) {
            //展示下拉消息的时间
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(DateUtils2.formatSmartDateTime(messageTime));
        } else {
            IMMessage before = items.get(idx - 1);
            // Times are in milliseconds and 300000 is five minutes. A previous message at 10:00:00
            // and this one at 10:04:59 give 299000, so the label is hidden; at 10:05:01 the gap is
            // 301000, so it is shown. A gap of exactly 300000 stays hidden.
            if (messageTime - before.getTime() > 300000L) {
                //如果时间间隔超过5分钟 显示该条消息的时间
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(DateUtils2.formatSmartDateTime(messageTime));
            } else {
                //不显示时间
                timeText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The header sentinel from getItemViewType gets the progress header layout. Every real
        // type goes to createItemViewHolder.
        if (viewType == Integer.MIN_VALUE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_header_progress, parent, false);
            viewHolder = new ProgressHolder(view);
        } else {
            viewHolder = createItemViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressHolder) {
            // loadingMore comes from the base adapter. While it is true the header shows a spinner
            // and the loading text; otherwise it hides the spinner and shows the load-more prompt.
            if (loadingMore) {
                ((ProgressHolder) holder).progressBar.setVisibility(View.VISIBLE);
                ((ProgressHolder) holder).contentText.setText(getLoadingText());
            } else {
                ((ProgressHolder) holder).progressBar.setVisibility(View.GONE);
                ((ProgressHolder) holder).contentText.setText(getLoadMoreText());
            }
        } else {
            // All message rows, including the default NotificationHolder, go through
            // bindItemViewHolder.
            bindItemViewHolder(holder, position);
        }
    }

    /**
     * Header row shown above the messages: a spinner plus a text line whose content
     * onBindViewHolder sets.
     */
    class ProgressHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;
        public final TextView contentText;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentText.getText();
        }
    }

    /**
     * Image row for a message from another user: portrait and nickname from the loader, the image
     * from the attachment, a time label and a transfer progress overlay.
     */
    class OtherPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, UserInfoView {
        TextView groupNameText;
        CircleImageView portraitImage;
        ImageView detailsImage;
        TextView timeText;

        /**
         * Local full-size file path handed to the image viewer on click. It is set to an empty
         * string when the attachment has no local path.
         */
        private String imagePath;
        View progressLayout;
        ProgressBar progressBar;
        TextView progressText;

        public OtherPhotoHolder(View itemView) {
            super(itemView);
            groupNameText = (TextView) itemView.findViewById(R.id.other_group_chat_name);
            timeText = (TextView) itemView.findViewById(R.id.send_message_time);
            detailsImage = (ImageView) itemView.findViewById(R.id.other_group_chat_details);
            portraitImage = (CircleImageView) itemView.findViewById(R.id.other_group_chat_portrait);
            progressLayout = itemView.findViewById(R.id.relative_progress);
            progressBar = (ProgressBar) itemView.findViewById(R.id.message_item_progress);
            progressText = (TextView) itemView.findViewById(R.id.txt_progress);

            // The click listener is attached once here; imagePath supplies the current message's
            // file when the tap happens.
            detailsImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Opens the full image in a dialog through the platform fragment manager.
            // Activity.class.cast throws if context is not an Activity.
            ShowPrimaryImageDialog.newInstance(imagePath).show((Activity.class.cast(context)).getFragmentManager(), "image");
        }

        public void bindMessage(final IMMessage message, int position) {
            portraitImage.setUserId(UserIdUtils.stringToLong(message.getFromAccount()));

            // Passes this holder as the UserInfoView, so the reply lands in onGetUserInfo, which
            // checks the row tag first.
            userInfoLoader.getUserInfo(UserIdUtils.stringToLong(message.getFromAccount()), this);

            ImageAttachment attachment = (ImageAttachment) message.getAttachment();

            if (attachment.getPath() != null) {
                imagePath = attachment.getPath();
                // The image view is enabled only when a local file exists. A disabled view does
                // not deliver clicks, so the viewer never opens without a file.
                detailsImage.setEnabled(true);
            } else {
                detailsImage.setEnabled(false);
                imagePath = "";
            }

            // Picks the image source in order: thumbnail, then local file, then remote URL, and
            // the expired image when none exists. Only the URL load sets an error image, for a
            // remote file that can no longer be fetched. Loads use the application context, so
            // they are not tied to the activity's lifecycle.
            if (attachment.getThumbPath() != null) {
                Glide.with(VirgoApp.getInstance().getApplicationContext())
                        .load(attachment.getThumbPath())
                        .placeholder(R.mipmap.image_stock)
                        .dontAnimate()
                        .into(detailsImage);
            } else if (attachment.getPath() != null) {
                Glide.with(VirgoApp.getInstance().getApplicationContext())
                        .load(attachment.getPath())
                        .placeholder(R.mipmap.image_stock)
                        .dontAnimate()
                        .into(detailsImage);
            } else if (attachment.getUrl() != null) {
                Glide.with(VirgoApp.getInstance().getApplicationContext())
                        .load(attachment.getUrl())
                        .placeholder(R.mipmap.image_stock)
                        .error(R.mipmap.image_expire)
                        .dontAnimate()
                        .into(detailsImage);
            } else {
                detailsImage.setImageResource(R.mipmap.image_expire);
            }

            // Runs for every bind, because a recycled row may have had its label hidden or shown
            // for another message.
            showMessageTime(message, position, timeText);

            // The overlay shows only while the attachment is transferring. The text comes from
            // progressMap, e.g. a stored 0.3 shows "30%"; once the status changes, the overlay is
            // hidden on the next bind.
            if (message.getAttachStatus() == AttachStatusEnum.transferring) {
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText(formatPercent(getProgress(message)));
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGetUserInfo(UserInfo userInfo) {
            // The tag holds the sender account of the message now bound, and the uid is turned
            // into a string to compare. A reply for a sender this recycled row no longer shows is
            // ignored.
            if (itemView.getTag().equals(String.valueOf(userInfo.getUid()))) {
                if (userInfo.getPortraits() != null) {
                    Glide.with(VirgoApp.getInstance().getApplicationContext())
                            .load(userInfo.getPortraits())
                            .dontAnimate()
                            .into(portraitImage);
                } else {
                    // Cancels any pending portrait load and drops the old drawable before the
                    // default background is set, so a recycled row does not keep the previous
                    // sender's face.
                    Glide.clear(portraitImage);
                    portraitImage.setImageDrawable(null);
                    portraitImage.setBackgroundResource(R.drawable.default_profile);
                }
                groupNameText.setText(userInfo.getNickName());
            }
        }

        /**
         * No dialog is shown for portrait lookups, so both dialog hooks do nothing.
         */
        @Override
        public void showProgressDialog() {

        }

        @Override
        public void hideProgressDialog() {

        }

        @Override
        public void showError(RequestCode requestCode, ErrCode errCode, Object... extra) {
            // A failed lookup only shows a short toast with the error code's message. The row
            // keeps whatever it showed before.
            ToastUtils.showShortToast(errCode.Msg());
        }
    }

    /**
     * Image row for a message the current user sent: own portrait, the image, a time label and a
     * send-status spinner or failure icon.
     */
    class MyPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, UserInfoView {
        ImageView portraitImage;
        ImageView detailsImage;
        TextView timeText;

        ProgressBar progressBar;
        View alertImage;

        private String imagePath;
        public MyPhotoHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.send_message_time);
            detailsImage = (ImageView) itemView.findViewById(R.id.my_photo_chat_details);
            portraitImage = (ImageView) itemView.findViewById(R.id.my_photo_chat_portrait);
            progressBar = (ProgressBar) itemView.findViewById(R.id.message_item_progress);
            alertImage = itemView.findViewById(R.id.message_item_alert);

            detailsImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ShowPrimaryImageDialog.newInstance(imagePath).show((Activity.class.cast(context)).getFragmentManager(), "image");
        }

        public void bindMessage(final IMMessage message, int position) {
            // The own portrait comes from UserInfoCache instead of the loader, so this row needs
            // no tag and issues no request.
            if (UserInfoCache.getInstance().getPortrait() != null) {
                Glide.with(VirgoApp.getInstance().getApplicationContext())
                        .load(UserInfoCache.getInstance().getPortrait())
                        .dontAnimate()
                        .into(portraitImage);
            } else {
                portraitImage.setBackgroundResource(R.drawable.default_profile);
            }

            ImageAttachment attachment = (ImageAttachment) message.getAttachment();
            // Clicks open the viewer only when a local file exists. When it does not, the view is
            // disabled and the previous imagePath is left as it was.
            if (attachment.getPath() != null) {
                imagePath = attachment.getPath();
                detailsImage.setEnabled(true);
            } else {
                detailsImage.setEnabled(false);
            }

            // Same source order as incoming images: thumbnail, local file, remote URL, then the
            // expired image.
            String thumbPath = attachment.getThumbPath();

            if (thumbPath != null) {
                Glide.with(VirgoApp.getInstance().getApplicationContext())
                        .load(thumbPath)
                        .placeholder(R.mipmap.image_stock)
                        .dontAnimate()
                        .into(detailsImage);
            } else if (attachment.getPath() != null) {
                Glide.with(VirgoApp.getInstance().getApplicationContext())
                        .load(attachment.getPath())
                        .placeholder(R.mipmap.image_stock)
                        .dontAnimate()
                        .into(detailsImage);
            } else if (attachment.getUrl() != null) {
                Glide.with(VirgoApp.getInstance().getApplicationContext())
                        .load(attachment.getUrl())
                        .placeholder(R.mipmap.image_stock)
                        .error(R.mipmap.image_expire)
                        .dontAnimate()
                        .into(detailsImage);
            } else {
                detailsImage.setImageResource(R.mipmap.image_expire);
            }

            updateStatus(message);

            showMessageTime(message, position, timeText);

            //点击失败图标时通知监听者
            alertImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageListener != null)
                        messageListener.onResendMessage(message);
                }
            });
        }

        //根据发送状态显示进度或失败图标
        private void updateStatus(IMMessage message) {
            // Maps send status to the two indicators. sending shows the spinner and fail shows the
            // alert icon. read and every other status show neither.
            MsgStatusEnum status = message.getStatus();

            switch (status) {
                case sending:
                    progressBar.setVisibility(View.VISIBLE);
                    alertImage.setVisibility(View.GONE);
                    break;
                case fail:
                    progressBar.setVisibility(View.GONE);
                    alertImage.setVisibility(View.VISIBLE);
                    break;
                case read:
                    progressBar.setVisibility(View.GONE);
                    alertImage.setVisibility(View.GONE);
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    alertImage.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onGetUserInfo(UserInfo userInfo) {
            // Applies a portrait without the tag check used by incoming rows. This holder's
            // bindMessage issues no loader request.
            if (userInfo.getPortraits() != null) {
                Glide.with(VirgoApp.getInstance().getApplicationContext())
                        .load(userInfo.getPortraits())
                        .dontAnimate()
                        .into(portraitImage);
            } else {
                portraitImage.setBackgroundResource(R.drawable.default_profile);
            }
        }

        @Override
        public void showProgressDialog() {

        }

        @Override
        public void hideProgressDialog() {

        }

        @Override
        public void showError(RequestCode requestCode, ErrCode errCode, Object... extra) {
            ToastUtils.showShortToast(errCode.Msg());
        }
    }

    /**
     * Text row for a message from another user: portrait and nickname from the loader, the
     * formatted message text and a time label.
     */
    class OtherChatHolder extends RecyclerView.ViewHolder implements UserInfoView {
        TextView nameText;
        TextView detailsText;
        CircleImageView portraitImage;
        TextView timeText;

        public OtherChatHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.other_group_chat_name);
            portraitImage = (CircleImageView) itemView.findViewById(R.id.other_group_chat_portrait);
            detailsText = (TextView) itemView.findViewById(R.id.other_group_chat_details);
            timeText = (TextView) itemView.findViewById(R.id.send_message_time);
        }

        public void bindMessage(IMMessage message, int position) {
            portraitImage.setUserId(UserIdUtils.stringToLong(message.getFromAccount()));

            // The reply arrives in onGetUserInfo, which bindItemViewHolder's tag guards against
            // stale senders.
            userInfoLoader.getUserInfo(UserIdUtils.stringToLong(message.getFromAccount()), this);

            // The raw content goes through MessageTextFormatter before display.
            detailsText.setText(MessageTextFormatter.format(message.getContent()));
            showMessageTime(message, position, timeText);
        }

        @Override
        public void onGetUserInfo(UserInfo userInfo) {
            // Same stale-reply guard as in OtherPhotoHolder: only a uid matching the row's tagged
            // sender account changes the row.
            if (itemView.getTag().equals(String.valueOf(userInfo.getUid()))) {
                if (userInfo.getPortraits() != null) {
                    Glide.with(VirgoApp.getInstance().getApplicationContext())
                            .load(userInfo.getPortraits())
                            .dontAnimate()
                            .into(portraitImage);
                } else {
                    Glide.clear(portraitImage);
                    portraitImage.setImageDrawable(null);
                    portraitImage.setBackgroundResource(R.drawable.default_profile);
                }
                nameText.setText(userInfo.getNickName());
            }
        }

        @Override
        public void showProgressDialog() {

        }

        @Override
        public void hideProgressDialog() {

        }

        @Override
        public void showError(RequestCode requestCode, ErrCode errCode, Object... extra) {
            ToastUtils.showShortToast(errCode.Msg());
        }
    }

    /**
     * Row for message types this adapter does not render. It is never bound, so it shows only what
     * its layout defines.
     */
    class NotificationHolder extends RecyclerView.ViewHolder {
        TextView noticeText;

        public NotificationHolder(View itemView) {
            super(itemView);
            noticeText = (TextView) itemView.findViewById(R.id.notification_txt);
        }
    }

    /**
     * Centred row for tip messages, whichever side they came from.
     */
    class TipHolder extends RecyclerView.ViewHolder {
        TextView noticeText;

        public TipHolder(View itemView) {
            super(itemView);
            noticeText = (TextView) itemView.findViewById(R.id.notification_txt);
        }

        public void bindMessage(IMMessage message) {
            // The text is read from the message's remote extension under the key "content" and
            // cast to String.
            noticeText.setText((String) message.getRemoteExtension().get("content"));
        }
    }

    /**
     * Text row for a message the current user sent: own portrait, the formatted text, a time label
     * and a send-status indicator.
     */
    class MyChatHolder extends RecyclerView.ViewHolder {
        ImageView portraitImage;
        TextView detailsText;
        TextView timeText;

        ProgressBar progressBar;
        View alertImage;

        public MyChatHolder(View itemView) {
            super(itemView);
            portraitImage = (ImageView) itemView.findViewById(R.id.my_chat_portrait);
            detailsText = (TextView) itemView.findViewById(R.id.my_chat_details);
            timeText = (TextView) itemView.findViewById(R.id.send_message_time);
            progressBar = (ProgressBar) itemView.findViewById(R.id.message_item_progress);
            alertImage = itemView.findViewById(R.id.message_item_alert);
        }

        public void bindMessage(final IMMessage message, int position) {
            // The own portrait comes from UserInfoCache; when there is none, only the background
            // is set to the default profile image.
            if (UserInfoCache.getInstance().getPortrait() != null) {
                Glide.with(VirgoApp.getInstance().getApplicationContext())
                        .load(UserInfoCache.getInstance().getPortrait())
                        .dontAnimate()
                        .into(portraitImage);
            } else {
                portraitImage.setBackgroundResource(R.drawable.default_profile);
            }

            detailsText.setText(MessageTextFormatter.format(message.getContent()));
            updateStatus(message);

            showMessageTime(message, position, timeText);

            //点击失败图标时通知监听者
            alertImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageListener != null)
                        messageListener.onResendMessage(message);
                }
            });
        }

        //根据发送状态显示进度或失败图标
        private void updateStatus(IMMessage message) {
            // The same status mapping as MyPhotoHolder: spinner while sending, alert icon on fail,
            // neither for read or any other status.
            MsgStatusEnum status = message.getStatus();

            switch (status) {
                case sending:
                    progressBar.setVisibility(View.VISIBLE);
                    alertImage.setVisibility(View.GONE);
                    break;
                case fail:
                    progressBar.setVisibility(View.GONE);
                    alertImage.setVisibility(View.VISIBLE);
                    break;
                case read:
                    progressBar.setVisibility(View.GONE);
                    alertImage.setVisibility(View.GONE);
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    alertImage.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * View type ids for message rows. The values must stay distinct from Integer.MIN_VALUE, which
     * marks the header.
     */
    class Type {
        public static final int LEFT_IMAGE = 6;
        public static final int LEFT_CHAT = 7;
        public static final int RIGHT_IMAGE = 8;
        public static final int RIGHT_CHAT = 9;
        public static final int NONE = 10;
        public static final int NOTIFICATION = 11;
    }
}
