/*
 * Holds a push message together with the values copied out of it at construction: msgId, title,
 * detail and dataId, plus the Context. Subclasses turn it into a launch Intent through
 * createIntent. postNotification announces it by posting a NotificationEvent on the default
 * EventBus. The constructor needs a non-null msg, because every field is read from it immediately.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.model.event.NotificationEvent;

import de.greenrobot.event.EventBus;

/**
 * 通知基类。
 */
public abstract class NotificationBase {

    /**
     * Context that subclasses use to build their Intent.
     */
    protected Context context;

    /**
     * Read from msg.getMsgId() at construction and used as the event id in postNotification.
     */
    protected long msgId;

    protected MoveItPushMsg msg;

    protected String title;

    protected String detail;

    protected long dataId;

    /**
     * 得到通知
     * @return  MoveItPushMsg对象
     */
    public MoveItPushMsg getMsg() {
        return msg;
    }

    /**
     * 构造通知
     * @param context context 上下文
     * @param msg     msg 消息结构
     */
    public NotificationBase(final Context context, final MoveItPushMsg msg) {
        this.context = context;
        // Dereferences msg at once, so a null message throws NullPointerException here.
        this.msgId = msg.getMsgId();
        this.msg = msg;
        this.title = msg.getTitle();
        this.detail = msg.getDetail();
        this.dataId = msg.getDataId();
    }

    /**
     * 创建intent
     */
    public abstract Intent createIntent();

    /**
     * 通过EventBus发送通知事件。
     */
    public void postNotification() {
        // The notification type is looked up from msg.getId(), while the event's id is the msgId
        // captured at construction.
        NotificationEvent event = new NotificationEvent(msgId, NotificationType.getType(msg.getId()));
        // Posts to the process-wide default EventBus, so only subscribers registered on
        // EventBus.getDefault() receive the event.
        EventBus.getDefault().post(event);
    }

}
