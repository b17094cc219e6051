/*
 * Shows a chat as a list of IMMessage rows, with an optional load-more header at adapter position
 * 0. getItemViewType sorts each message by sender and kind into four codes: 9 for the user's own
 * text, 8 for the user's own image, 7 for others' text and 6 for others' images. Integer.MIN_VALUE
 * marks the header. onCreateViewHolder and onCreateItemViewHolder turn these codes into holders,
 * and onBindViewHolder sends each row to its holder's bind. Every bind calls showTime, which
 * compares a message with the one before it in items. Download progress is kept per message uuid
 * through setProgress and read back when an incoming image is bound. Holders for other senders
 * load portraits asynchronously through UserInfoLoader callbacks, and holders for the user's own
 * messages pass failed messages to the MessageView listener for resending.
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
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.bumptech.glide.Glide;

public class MessageAdapter extends BaseRecyclerAdapter {

    /**
     * Receives resend requests from the user's own failed messages. It may be null, and the
     * holders check for that.
     */
    private MessageView listener;
    /**
     * Shared by every holder of other senders' messages; each bind asks it to fetch the sender's
     * info, with the holder as the callback.
     */
    private UserInfoLoader userInfoLoader;
    //用来判断是否显示消息时间
    private String firstUuid = "";

    private Context context;
    /**
     * Download fraction per message uuid, filled by setProgress and read by getProgress.
     */
    private Map<String, Float> progresses;


    /**
     * Sends generic additions through addMessage so that every item in items is an IMMessage,
     * which the casts elsewhere rely on.
     */
    @Override
    public void addItem(Object item) {
        addMessage((IMMessage)item);
    }

    public MessageAdapter(Context context) {
        this.context = context;
        userInfoLoader = new UserInfoLoader(this.context);
        this.progresses  = new HashMap<>();
    }

    public void setListener(MessageView listener) {
        this.listener = listener;
    }

    /**
     * Finds the first item for which isTheSame returns true and removes only that one. A null
     * message is ignored.
     */
    public void removeMessage(IMMessage message) {
        if (message == null) {
            return;
        }
        int position = 0;
        for (Object item : getItems()) {
            if (((IMMessage) item).isTheSame(message)) {
                break;
            }

            ++position;
        }

        // When nothing matches, the loop runs past every item and position ends at the item count,
        // so nothing is removed.
        if (position < getDataCount()) {
            removeItem(position);
            // The removal is notified at the adapter position, which is one higher than the data
            // index when a header is shown.
            notifyItemRemoved((this.hasHeader ? 1 : 0) + position);
        }
    }

    /**
     * The id is the adapter position itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addMessage(IMMessage message) {
        super.addItem(message);
    }

    /**
     * Before a batch is added, the uuid of the message that is currently first is stored. showTime
     * then always shows that message's time, even when it is no longer at data index 0. If items
     * is empty, the previous value is kept.
     */
    @Override
    public void addItems(List list) {
        if(items.size() > 0) {
            firstUuid = ((IMMessage)items.get(0)).getUuid();
        }
        super.addItems(list);
    }

    /**
     * The header position, and any position not below getItemCount, keep Integer.MIN_VALUE. That
     * code makes onCreateViewHolder build a ProgressHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int type = Integer.MIN_VALUE;

        if ((position != 0 || !this.hasHeader) && position < getItemCount()) {
            IMMessage message = (IMMessage) items.get(getDataPosition(position));
            // Messages sent from the current account get the "own" codes 9 and 8. Any type other
            // than text or image falls back to the matching text code.
            if (message.getFromAccount().equals(UserIdUtils.getCurrentUserId())) {
                switch (message.getMsgType()) {
                    case text:
                        type = 9;
                        break;

                    case image:
                        type = 8;
                        break;

                    default:
                        type = 9;
                        break;
                }

            } else {
                switch (message.getMsgType()) {
                    case text:
                        type = 7;
                        break;

                    case image:
                        type = 6;
                        break;

                    default:
                        type = 7;
                        break;
                }

            }
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 7:
                holder = new OtherTextHolder(LayoutInflater.from(context)
                        .inflate(R.layout.im_recycler_item_other_private_chat, parent, false));
                break;

            case 9:
                holder = new MyTextHolder(LayoutInflater.from(context)
                        .inflate(R.layout.im_recycler_item_my_chat, parent, false));
                break;

            case 6:
                holder = new OtherImageHolder(LayoutInflater.from(context)
                        .inflate(R.layout.im_recycler_item_other_private_photo, parent, false));
                break;

            case 8:
                holder = new MyImageHolder(LayoutInflater.from(context)
                        .inflate(R.layout.im_recycler_item_my_photo_chat, parent, false));
                break;

            // Codes not listed here fall back to the user's own text layout.
            default:
                holder = new MyTextHolder(LayoutInflater.from(context)
                        .inflate(R.layout.im_recycler_item_my_chat, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 9:
                ((MyTextHolder) holder).bind((IMMessage) items.get(getDataPosition(position)), position);
                break;

            case 6:
                ((OtherImageHolder) holder).bind((IMMessage) items.get(getDataPosition(position)), position);
                break;

            case 8:
                ((MyImageHolder) holder).bind((IMMessage) items.get(getDataPosition(position)), position);
                break;

            // Type 7, and any other code, is bound as another user's text message.
            default:
                ((OtherTextHolder) holder).bind((IMMessage) items.get(getDataPosition(position)), position);
                break;
        }
    }

    /**
     * Only stores the value; the row shows it the next time it is bound.
     */
    public void setProgress(IMMessage message, float progress) {
        progresses.put(message.getUuid(), progress);
    }

    public float getProgress(IMMessage message) {
        Float progress = progresses.get(message.getUuid());
        // A message with no recorded progress reads as 0.
        return progress == null ? 0.0f : progress.floatValue();
    }

    /**
     * Turns a fraction into a truncated whole percent; for example, 0.456 gives "45%". Locale.US
     * keeps the digits in ASCII.
     */
    public static String formatProgress(float progress) {
        return String.format(Locale.US, "%d%%", (int) (progress * 100));
    }

    /**
     * Shows the time above a message when it is the first data item, when it is the message
     * recorded in firstUuid, or when more than five minutes have passed since the previous item in
     * items. Otherwise the time is hidden.
     */
    private void showTime(IMMessage message, TextView txt_send_time, int position) {
        //用来判断是否显示消息时间
        Long msgTime = message.getTime();
        int dataPosition = getDataPosition(position);

        // The first data item has no predecessor, so dataPosition 0 must skip the lookup of the
        // message before it.
        if (dataPosition != 0 && !message.getUuid().equals(firstUuid)) {

            IMMessage preMessage = (IMMessage) items.get(dataPosition - 1);
            Long preTime = preMessage.getTime();

            // Example: previous 10:00:00, this 10:04:59 gives 299000 ms and the time is hidden;
            // 10:05:01 gives 301000 ms and it is shown. Exactly 300000 ms is hidden.
            long duration = msgTime - preTime;

            //当两条消息间时间超过五分钟，显示时间。
            if (duration > 1000 * 60 * 5) {
                txt_send_time.setVisibility(View.VISIBLE);
                txt_send_time.setText(DateUtils2.formatSmartDateTime(msgTime));
            } else {
                txt_send_time.setVisibility(View.GONE);
            }
        } else {
            txt_send_time.setVisibility(View.VISIBLE);
            txt_send_time.setText(DateUtils2.formatSmartDateTime(msgTime));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            // Header row with the load-more progress
            case Integer.MIN_VALUE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_header_progress, parent, false);
                holder = new ProgressHolder(view);
                break;

            default:
                holder = onCreateItemViewHolder(parent, viewType);
                break;
        }

        return holder;
    }

    /**
     * Header rows only show either the loading state or the idle text; all other rows are passed
     * on with their adapter position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ProgressHolder) {
            // isLoading picks between the spinner with loading text and the idle text, so the
            // header has to be rebound when loading starts or ends.
            if (isLoading) {
                ((ProgressHolder) holder).progressBar.setVisibility(View.VISIBLE);
                ((ProgressHolder) holder).contentText.setText(getLoadingText());
            } else {
                ((ProgressHolder) holder).progressBar.setVisibility(View.GONE);
                ((ProgressHolder) holder).contentText.setText(getIdleText());
            }
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    /**
     * Holds the header's spinner and status text; toString adds the text currently shown.
     */
    class ProgressHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;
        public final TextView contentText;

        public ProgressHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
            this.contentText = (TextView) view.findViewById(R.id.tv_content);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + this.contentText.getText();
        }
    }


    /**
     * Row for another user's text message; it also receives the sender's info once UserInfoLoader
     * has fetched it.
     */
    class OtherTextHolder extends RecyclerView.ViewHolder implements UserInfoView {

        CircleImageView portraitImage;
        TextView contentText;
        TextView timeText;

        public OtherTextHolder(View itemView) {
            super(itemView);

            portraitImage = (CircleImageView) itemView.findViewById(R.id.other_private_chat_portrait);
            contentText = (TextView) itemView.findViewById(R.id.other_private_chat_details);
            timeText = (TextView)itemView.findViewById(R.id.send_message_time);
        }

        public void bind(IMMessage item, int position) {

            // The sender id is set on the image view before the fetch starts, and both read the
            // account through UserIdUtils.stringToLong.
            portraitImage.setUserId(UserIdUtils.stringToLong(item.getFromAccount()));
            userInfoLoader.fetchUserInfo(UserIdUtils.stringToLong(item.getFromAccount()), this);

            contentText.setText(MessageTextFormatter.format(item.getContent()));

            showTime(item, timeText, position);
        }

        /**
         * Either loads the portrait URL, or clears any pending Glide request and shows the default
         * picture, so a recycled row does not keep the previous sender's portrait.
         */
        @Override
        public void onGetUserInfo(UserInfo userInfo) {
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
        }

        /**
         * Loading and hiding progress are no-ops for a list row; only errors are shown, as a short
         * toast.
         */
        @Override
        public void showProgressDialog() {

        }

        @Override
        public void hideProgressDialog() {

        }

        @Override
        public void showError(RequestCode code, ErrCode errType, Object... args) {
            ToastUtils.showShortToast(errType.Msg());
        }
    }


    /**
     * Row for the user's own text message, with send-status indicators and a tap-to-resend alert.
     */
    class MyTextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView portraitImage;
        TextView contentText;

        /**
         * Set on each bind so that a tap on the alert resends the message currently shown in this
         * row.
         */
        private IMMessage message;
        TextView timeText;
        ProgressBar progressBar;
        View alertImage;

        public MyTextHolder(View itemView) {
            super(itemView);

            portraitImage = (ImageView) itemView.findViewById(R.id.my_chat_portrait);
            contentText = (TextView) itemView.findViewById(R.id.my_chat_details);
            timeText = (TextView) itemView.findViewById(R.id.send_message_time);
            progressBar = (ProgressBar) itemView.findViewById(R.id.message_item_progress);
            alertImage = itemView.findViewById(R.id.message_item_alert);
            alertImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.message_item_alert:
                    if (listener != null) {
                        listener.onResendMessage(message);
                    }
                    break;
            }
        }

        public void bind(IMMessage item, int position) {

            this.message = item;

            // The user's own portrait comes from UserInfoCache, not from UserInfoLoader.
            if (UserInfoCache.getInstance().getPortrait() != null) {
                Glide.with(VirgoApp.getInstance())
                        .load(UserInfoCache.getInstance().getPortrait())
                        .dontAnimate()
                        .into(portraitImage);
            } else {
                portraitImage.setBackgroundResource(R.drawable.default_profile);
            }

            contentText.setText(MessageTextFormatter.format(item.getContent()));

            updateStatus(item);
            showTime(item, timeText, position);
        }


        /**
         * A failed send shows only the alert, a message that is still sending shows only the
         * spinner, and any other status hides both.
         */
        private void updateStatus(IMMessage message) {

            MsgStatusEnum status = message.getStatus();
            switch (status) {

                case fail:
                    progressBar.setVisibility(View.GONE);
                    alertImage.setVisibility(View.VISIBLE);
                    break;

                case sending:
                    progressBar.setVisibility(View.VISIBLE);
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
     * Row for another user's image; it loads a preview, shows download progress for incoming
     * transfers, and opens the full image when tapped.
     */
    class OtherImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, UserInfoView {

        private IMMessage message;
        TextView timeText;
        ImageView detailsImage;
        CircleImageView portraitImage;
        private String imagePath;


        //图片下载进度
        View progressLayout;
        ProgressBar progressBar;
        TextView progressText;


        public OtherImageHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.send_message_time);
            detailsImage = (ImageView) itemView.findViewById(R.id.other_private_chat_details);
            portraitImage = (CircleImageView) itemView.findViewById(R.id.other_private_chat_portrait);

            //图片下载进度
            progressLayout = itemView.findViewById(R.id.relative_progress);
            progressBar = (ProgressBar) itemView.findViewById(R.id.message_item_progress);
            progressText = (TextView) itemView.findViewById(R.id.txt_progress);

            detailsImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Opens the attachment's local path at tap time and does nothing while there is no
            // local file.
            ImageAttachment attachment = (ImageAttachment) message.getAttachment();
            imagePath = attachment.getPath();
            if (imagePath != null) {
                // The adapter's context must be an Activity for this cast to work.
                ShowPrimaryImageDialog.newInstance(imagePath)
                        .show(((Activity) context).getFragmentManager(), "image");
            }
        }

        public void bind(IMMessage item, int position) {

            this.message = item;

            portraitImage.setUserId(UserIdUtils.stringToLong(item.getFromAccount()));
            userInfoLoader.fetchUserInfo(UserIdUtils.stringToLong(item.getFromAccount()), this);


            ImageAttachment attachment = (ImageAttachment) item.getAttachment();

            detailsImage.setEnabled(true);

            // Preview source in order of preference: thumbnail path, then local path, then remote
            // URL (with an expired image on error), and finally the expired image alone.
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
                        .dontAnimate()
                        .error(R.mipmap.image_expire)
                        .into(detailsImage);

            } else {
                detailsImage.setImageResource(R.mipmap.image_expire);
            }

            showTime(item, timeText, position);

            // The progress overlay is shown only for incoming attachments that are still
            // transferring, using the fraction stored through setProgress.
            if (isIncoming() && item.getAttachStatus() == AttachStatusEnum.transferring) {
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText(MessageAdapter.formatProgress(MessageAdapter.this.getProgress(item)));
            } else {
                progressLayout.setVisibility(View.GONE);
            }

        }

        /**
         * Reads the message stored by bind, so it is valid only after bind has run.
         */
        protected boolean isIncoming() {
            return message.getDirect() == MsgDirectionEnum.In;
        }

        @Override
        public void onGetUserInfo(UserInfo userInfo) {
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
        }

        @Override
        public void showProgressDialog() {

        }

        @Override
        public void hideProgressDialog() {

        }

        @Override
        public void showError(RequestCode code, ErrCode errType, Object... args) {
            ToastUtils.showShortToast(errType.Msg());
        }
    }


    /**
     * Row for the user's own image; it has a preview that can be tapped, send-status indicators
     * and a resend alert.
     */
    class MyImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private IMMessage message;
        ImageView detailsImage;
        TextView timeText;
        ImageView portraitImage;
        private String imagePath;

        ProgressBar progressBar;
        View alertImage;

        public MyImageHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.send_message_time);
            detailsImage = (ImageView) itemView.findViewById(R.id.my_photo_chat_details);
            portraitImage = (ImageView) itemView.findViewById(R.id.my_photo_chat_portrait);
            progressBar = (ProgressBar) itemView.findViewById(R.id.message_item_progress);
            alertImage = itemView.findViewById(R.id.message_item_alert);

            detailsImage.setOnClickListener(this);
            alertImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.my_photo_chat_details:
                    // Opens the path recorded during bind. The preview is disabled while the
                    // attachment has no local path.
                    ShowPrimaryImageDialog.newInstance(imagePath)
                            .show(((Activity) context).getFragmentManager(), "image");
                    break;

                case R.id.message_item_alert:
                    if (listener != null) {
                        listener.onResendMessage(message);
                    }
                    break;
            }
        }

        public void bind(IMMessage item, int position) {

            this.message = item;

            if (UserInfoCache.getInstance().getPortrait() != null) {
                Glide.with(VirgoApp.getInstance())
                        .load(UserInfoCache.getInstance().getPortrait())
                        .dontAnimate()
                        .into(portraitImage);
            } else {
                portraitImage.setBackgroundResource(R.drawable.default_profile);
            }

            ImageAttachment attachment = (ImageAttachment) item.getAttachment();
            // Whether the preview can be tapped depends only on whether a local file path exists.
            if (attachment.getPath() != null) {
                imagePath = attachment.getPath();
                detailsImage.setEnabled(true);
            } else {
                detailsImage.setEnabled(false);
            }

            String thumbPath = attachment.getThumbPath();

            // Uses the same order of image sources as for incoming images: thumbnail, local path,
            // URL, then the expired image.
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
                        .dontAnimate()
                        .error(R.mipmap.image_expire)
                        .into(detailsImage);

            } else {
                detailsImage.setImageResource(R.mipmap.image_expire);
            }

            // Status is updated before the time so that the spinner and alert match the message's
            // current send state.
            updateStatus(item);
            showTime(item, timeText, position);
        }

        private void updateStatus(IMMessage message) {

            MsgStatusEnum status = message.getStatus();

            switch (status) {

                case fail:
                    progressBar.setVisibility(View.GONE);
                    alertImage.setVisibility(View.VISIBLE);
                    break;

                case sending:
                    progressBar.setVisibility(View.VISIBLE);
                    alertImage.setVisibility(View.GONE);
                    break;

                default:
                    progressBar.setVisibility(View.GONE);
                    alertImage.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
