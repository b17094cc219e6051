/*
 * Lists the stored push messages, except cheer messages, in a swipeable list and acts on them. The
 * constructor loads the rows from MoveItPushMsgDao into the inherited items list once. Binding
 * shows read or unread styling, time, title, detail and an icon picked by NotificationType. A tap
 * goes through handleNotification, which opens a screen for the message type, cancels the system
 * notification, and then either deletes the message or marks it read and tells the listener. The
 * delete button removes the message from the database, the tray and the list. Swipe-to-reveal
 * works through a SwipeTouchListener that is registered when the adapter is attached, with this
 * adapter as its callback.
 */
package app.ui.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.MoveItActivityInfo;
import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.pk.PKResultActivity;
import com.obmevia.virgo.ui.activity.pk.PkConfirmActivity;
import com.obmevia.virgo.ui.activity.setting.DailyTrainDetailActivity;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgo.ui.activity.social.FeedDetailActivity;
import com.obmevia.virgo.ui.activity.user.FriendListActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the list adapter and as the swipe callback, so the swipe listener reads menu widths
 * and child views through this class.
 */
public class NotificationListAdapter extends BaseRecyclerAdapter implements SwipeTouchListener
        .SwipeCallback {
    private Context context;
    private MoveItPushMsgDao msgDao;

    private final String tag = "NotificationListAdapter";
    /**
     * Optional; when it is null, tapping a message still opens its screen but never marks the
     * message read.
     */
    private OnNotificationChangedListener listener;
    /**
     * Set in onAttachedToRecyclerView; the swipe callback methods that use it depend on the
     * adapter being attached first.
     */
    private RecyclerView recyclerView;

    public interface OnNotificationChangedListener {
        void onDataChanged();
    }

    public NotificationListAdapter(Context context) {
        this.context = context;
        msgDao = new MoveItPushMsgDao(context);
        // Loaded only once, so messages stored later do not appear unless the items list is filled
        // again elsewhere.
        items.addAll(msgDao.getAllExceptCheer());
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createNotificationHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNotificationHolder((NotificationViewHolder) holder, position);
    }

    public NotificationViewHolder createNotificationHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .notification_item_layout, parent, false);
        return new NotificationViewHolder(itemView);
    }

    public void bindNotificationHolder(final NotificationViewHolder holder, final int position) {
        final MoveItPushMsg msg = (MoveItPushMsg) getItem(position);
        // Read and unread rows get different background colors, and only unread rows show the red
        // mark.
        if (msg.isHaveRead()) {
            holder.itemView.setBackgroundColor(0xff231f20);
            holder.unreadMark.setVisibility(View.GONE);
        } else {
            holder.itemView.setBackgroundColor(0xff302c2d);
            holder.unreadMark.setVisibility(View.VISIBLE);
        }
        holder.timeView.setText(DateUtils2.formatSmartDate(msg.getTimeSecond()));
        holder.titleView.setText(msg.getTitle());
        holder.detailView.setText(msg.getDetail());

        // The type comes from the message id. Both comment types share one icon, both
        // friend-exercise types share another, and every type not listed here, such as JUMP_TO_WEB
        // or RANK_RESET, gets the coach icon.
        switch (NotificationType.getType(msg.getId())) {
            case REQUEST_FRIEND:
                holder.typeIcon.setImageResource(R.mipmap.ic_notice_request_friend);
                break;

            case BECOME_FRIEND:
                holder.typeIcon.setImageResource(R.mipmap.ic_notice_become_friend);
                break;

            case ADD_COMMENTS:
                holder.typeIcon.setImageResource(R.mipmap.ic_notice_comment);
                break;

            case ADD_LIKE:
                holder.typeIcon.setImageResource(R.mipmap.ic_notice_like);
                break;

            case PK_COMPLETE:
            case PK_REMIND:
            case PK_REQUEST:
                holder.typeIcon.setImageResource(R.mipmap.ic_notice_pk);
                break;

            case FOLLOW:
                holder.typeIcon.setImageResource(R.mipmap.ic_notice_follow);
                break;

            case FRIEND_EXERCISE:
                holder.typeIcon.setImageResource(R.mipmap.ic_notice_buddy_exercise);
                break;

            case FRIEND_REMIND_EXERCISE:
                holder.typeIcon.setImageResource(R.mipmap.ic_notice_buddy_exercise);
                break;

            case EXERCISE_COMMENTS:
                holder.typeIcon.setImageResource(R.mipmap.ic_notice_comment);
                break;

            default:
                holder.typeIcon.setImageResource(R.mipmap.ic_notice_coach);
                break;
        }

        // Listeners are set again on every bind because holders are recycled, and each click must
        // act on the message now bound to the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleNotification(msg);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not the one captured at bind time,
                // so an earlier removal above this row does not make it delete the wrong message.
                removeItem(holder.getAdapterPosition());
            }
        });
    }

    /**
     * The database delete and the tray cancel happen only for a non-null message, but the row is
     * removed from the list either way. The listener is not called on this path.
     */
    private void removeItem(final int position) {
        MoveItPushMsg msg = (MoveItPushMsg) getItem(position);
        if (msg != null) {
            deleteMessage(msg);
        }
        removeAt(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getMenuWidth(RecyclerView.ViewHolder viewHolder) {
        // Gives a swipe menu width only when the row root is a LinearLayout with exactly two
        // children, and the width comes from the second child's layout params. That child needs a
        // fixed width, because match_parent and wrap_content read back as negative constants. Any
        // other layout returns 0.
        if (viewHolder.itemView instanceof LinearLayout) {
            ViewGroup view = (ViewGroup) viewHolder.itemView;
            if (view.getChildCount() == 2) {
                return view.getChildAt(1).getLayoutParams().width;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View parent) {
        return recyclerView.getChildViewHolder(parent);
    }

    @Override
    public View findChildViewUnder(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }

    public class NotificationViewHolder extends BaseViewHolder {
        public ImageView typeIcon;
        public TextView timeView;
        public TextView titleView;
        public TextView detailView;
        public TextView deleteView;
        public View unreadMark;

        public NotificationViewHolder(View v) {
            super(v);
            typeIcon = (ImageView) v.findViewById(R.id.notification_type);
            timeView = (TextView) v.findViewById(R.id.time);
            titleView = (TextView) v.findViewById(R.id.notification_title);
            detailView = (TextView) v.findViewById(R.id.notification_detail);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
            unreadMark = v.findViewById(R.id.unread_red);
        }
    }

    public void setListener(final OnNotificationChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // A new SwipeTouchListener is added on each attach. It receives the RecyclerView's context
        // and this adapter as its callback.
        this.recyclerView.addOnItemTouchListener(new SwipeTouchListener(this.recyclerView.getContext(), this));
    }

    /**
     * Opening comes first, then the tray notification is cancelled, then the stored state changes.
     * Types with no screen fall to the default branch and are deleted at once.
     */
    public void handleNotification(MoveItPushMsg msg) {
        switch (NotificationType.getType(msg.getId())) {
            case REQUEST_FRIEND: openUserProfile(msg); break;
            case BECOME_FRIEND: openBecomeFriend(msg); break;
            case ADD_LIKE:
            case ADD_COMMENTS: openFeedDetail(msg); break;
            case JUMP_TO_WEB: openWeb(msg); break;
            case PK_COMPLETE:
            case PK_REMIND:
            case PK_REQUEST: openPkResult(msg); break;
            case FOLLOW: openProfileNotice(msg); break;
            case FRIEND_EXERCISE: openFriendExercise(msg); break;
            case REMIND_COMPLETE_WEEK_GOAL: openMainForCompleteGoal(msg.getId()); break;
            case REMIND_NOT_COMPLETE_WEEK_GOAL: openMainForIncompleteGoal(msg.getId()); break;
            case REMIND_UPGRADE_LEVEL: openMainForLevelUp(msg); break;
            case RANK_RESET: openMainForRankReset(msg.getId()); break;
            case ACTIVITY_NOTICE: openActivityNotice(msg); break;
            case FRIEND_REMIND_EXERCISE: openMain(msg); break;
            case EXERCISE_COMMENTS: openDailyTrainDetail(msg); break;
            default: deleteMessage(msg); break;
        }
        cancelNotification(msg.getNotifyId());
        // The four main-screen reminders are deleted after opening. Every other type is marked
        // read, both on the object and in the DAO, and then the listener is told to refresh, but
        // only when a listener is set.
        switch (NotificationType.getType(msg.getId())) {
            case REMIND_COMPLETE_WEEK_GOAL:
            case REMIND_NOT_COMPLETE_WEEK_GOAL:
            case REMIND_UPGRADE_LEVEL:
            case RANK_RESET:
                deleteMessage(msg);
                break;
            default:
                if (listener != null) {
                    msg.setHaveRead(true);
                    msgDao.read(msg.getNotifyId());
                    listener.onDataChanged();
                }
                break;
        }
    }

    private void openDailyTrainDetail(final MoveItPushMsg msg) {
        Intent intent = new Intent(context, DailyTrainDetailActivity.class);
        try {
            // Reads exerciseDate from the message's JSON data. It sends the current user's id and
            // name from UserInfoCache, not any id from the message. No FLAG_ACTIVITY_NEW_TASK is
            // added, so the adapter's context has to be an Activity.
            JSONObject jsonObject = new JSONObject(msg.getData());
            int date = jsonObject.getInt("exerciseDate");
            intent.putExtra("uid_key", UserInfoCache.getInstance().getUserId());
            intent.putExtra("date_key", date);
            intent.putExtra("user_name", UserInfoCache.getInstance().getUserName());
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is not read; this only brings up the main screen.
     */
    private void openMain(final MoveItPushMsg msg) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private void openWeb(MoveItPushMsg msg) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The data must hold url, and also urlParam as a string that is itself JSON, which is
            // why it is parsed a second time. A missing key throws JSONException, and then nothing
            // opens.
            JSONObject data = new JSONObject(msg.getData());
            String url = data.getString("url");

            JSONObject param = new JSONObject(data.getString("urlParam"));
            Iterator<String> iter = param.keys();
            List<String> entry = new ArrayList();
            while (iter.hasNext()) {
                String key = iter.next();
                entry.add(key + "=" + param.getString(key));
            }

            // The token is always the last pair. For example, urlParam {"a":"1"} becomes
            // a=1&token=<cached token>, and the other pairs keep the order in which JSONObject
            // iterates its keys.
            entry.add("token=" + UserInfoCache.getInstance().getToken());
            String postParam = TextUtils2.join(entry, "&");

            Bundle bundle = new Bundle();
            bundle.putString("url_key", url);
            bundle.putString("post_param", postParam);
            bundle.putString("title_key", msg.getTitle());
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Started from the adapter's context without FLAG_ACTIVITY_NEW_TASK, so this too needs an
     * Activity context.
     */
    private void openFeedDetail(MoveItPushMsg msg) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("feed_id", msg.getDataId());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void openPkResult(final MoveItPushMsg msg) {
        Intent intent = null;
        // Reads the stored copy by msgId and takes the type and data id from that copy, not from
        // the tapped object. The data id is cast to int for the record extra.
        MoveItPushMsg pushMsg = msgDao.getPushMsg(msg.getMsgId());
        NotificationType type = NotificationType.getType(pushMsg.getId());
        switch (type) {
            case PK_COMPLETE: {
                intent = new Intent(context, PKResultActivity.class);
                intent.putExtra("pk_record_id", (int) pushMsg.getDataId());
                break;
            }

            case PK_REMIND:
            case PK_REQUEST: {
                intent = new Intent(context, PkConfirmActivity.class);
                intent.putExtra("pk_record_id", (int) pushMsg.getDataId());
                break;
            }
        }
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added on
        // this path and the ones below.
        intent.putExtra("notification_id", pushMsg.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VirgoApp.getInstance().getApplicationContext().startActivity(intent);
    }

    private void openProfileNotice(final MoveItPushMsg msg) {
        // Logs the whole message at error level before opening the profile.
        Log.e(tag, msg.toString());
        Intent intent = new Intent(VirgoApp.getInstance().getApplicationContext(), ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uid", msg.getDataId());
        intent.putExtra("notification_id", msg.getMsgId());
        VirgoApp.getInstance().getApplicationContext().startActivity(intent);
    }

    private void openFriendExercise(final MoveItPushMsg msg) {
        Intent intent = new Intent(VirgoApp.getInstance().getApplicationContext(), ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uid", msg.getDataId());
        intent.putExtra("notification_id", msg.getMsgId());
        // Same profile screen as a follow notice, and this extra flag is the only difference
        // between the two.
        intent.putExtra("friend_exercise_key", true);
        VirgoApp.getInstance().getApplicationContext().startActivity(intent);
    }

    /**
     * Deletes the database row and cancels the tray notification, both by notifyId. The items list
     * is not changed, so the caller has to remove the row itself.
     */
    public void deleteMessage(final MoveItPushMsg msg) {
        if (msg != null) {
            msgDao.delete(msg.getNotifyId());
            cancelNotification(msg.getNotifyId());
        }
    }

    private void cancelNotification(final int notificationId) {
        NotificationManager nm = (NotificationManager) VirgoApp.getInstance().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that is not currently shown does nothing, so calling this more than
        // once for the same message is harmless.
        nm.cancel(notificationId);
    }

    private void openUserProfile(final MoveItPushMsg msg) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uid", msg.getDataId());
        VirgoApp.getInstance().getApplicationContext().startActivity(intent);
    }

    private void openBecomeFriend(final MoveItPushMsg msg) {
        // A positive data id opens that user's profile; zero or a negative id opens the friend
        // list instead.
        if (msg.getDataId() > 0) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("uid", msg.getDataId());
            VirgoApp.getInstance().getApplicationContext().startActivity(intent);
        } else {
            Intent intent = new Intent(context, FriendListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VirgoApp.getInstance().getApplicationContext().startActivity(intent);
        }
    }

    private void openMainForRankReset(final int pushMsgId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // push_msg_id carries the message id, which is also what NotificationType.getType reads,
        // so the main screen can tell which reminder opened it.
        intent.putExtra("push_msg_id", pushMsgId);
        VirgoApp.getInstance().getApplicationContext().startActivity(intent);
    }

    private void openMainForLevelUp(final MoveItPushMsg msg) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_msg_id", msg.getId());
        // Only the level-up path also sends the data id.
        intent.putExtra("push_msg_data_id", msg.getDataId());
        VirgoApp.getInstance().getApplicationContext().startActivity(intent);
    }

    private void openMainForCompleteGoal(final int pushMsgId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_msg_id", pushMsgId);
        VirgoApp.getInstance().getApplicationContext().startActivity(intent);
    }

    private void openMainForIncompleteGoal(final int pushMsgId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_msg_id", pushMsgId);
        VirgoApp.getInstance().getApplicationContext().startActivity(intent);
    }

    private void openActivityNotice(final MoveItPushMsg msg) {
        // Empty or null data does nothing. Otherwise the data is parsed with Gson into
        // MoveItActivityInfo, and its action URL goes to WebPageLauncher.
        if (!TextUtils.isEmpty(msg.getData())) {
            Gson gson = new Gson();
            MoveItActivityInfo info = gson.fromJson(msg.getData(), MoveItActivityInfo.class);
            WebPageLauncher.launchWebPage(context, info.getActionUrl());
        }
    }
}
