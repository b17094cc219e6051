/*
 * Pulls pending push messages page by page, stores them and announces them on the default
 * EventBus; one shared instance is reached through getInstance. Each page is walked from its last
 * entry to its first. Feed and logout notices are only signalled or dropped. All other types are
 * saved through MoveItPushMsgDao; cheers then update the cheer timestamp in UserInfoCache, and the
 * rest are posted as NotificationEvent. A full page triggers a follow-up request from the last
 * message's id, so the chain runs until a page comes back short.
 */
package app.ui.adapter;

import com.android.volley.VolleyError;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.model.event.Event;
import com.obmevia.virgo.model.event.NotificationEvent;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.ErrCode;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.notification.GetPushMsgRequest;
import com.obmevia.virgo.net.notification.PushMsg;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import de.greenrobot.event.EventBus;

import java.util.List;
import com.android.volley.Response;

public class PushMessagePresenter {

    /**
     * Page size sent with each request; a page of exactly this many messages is taken to mean more
     * remain.
     */
    private final int pageSize = 10;

    /**
     * Holder is initialised on first use of Holder.INSTANCE, so the presenter is built when
     * getInstance is first called, and class initialisation creates it once.
     */
    static class Holder {
        public static PushMessagePresenter INSTANCE = new PushMessagePresenter();
    }

    private PushMessagePresenter() {
    }

    public static PushMessagePresenter getInstance() {
        return Holder.INSTANCE;
    }
    /**
     * Runs without a view or progress dialog; results leave only through the DAO, UserInfoCache
     * and EventBus.
     */
    public void requestPushMessages(final long latestMsgId){
        VolleyRequestManager.addRequest(new GetPushMsgRequest(latestMsgId, pageSize, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<List<PushMsg>>) response);
            }

            public void handleResponse(CommonResponse<List<PushMsg>> response) {
                if (response.getErrCode() == ErrCode.OK.Code()) {
                    List<PushMsg> messages = response.getData();
                    if (messages != null && messages.size() > 0) {
                        MoveItPushMsgDao dao = new MoveItPushMsgDao(VirgoApp.getInstance());
                        // Walking from the end stores and posts the messages in the reverse of the
                        // server's order.
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            PushMsg message = messages.get(i);
                            MoveItPushMsg pushMsg = new MoveItPushMsg(message.getMsgJson(), false);
                            NotificationType type = NotificationType.getType(pushMsg.getId());
                            // ADD_FEED posts a NewFeedEvent and LOGOUT posts nothing; neither is
                            // saved.
                            if (type == NotificationType.ADD_FEED || type == NotificationType.LOGOUT) {
                                if (type == NotificationType.ADD_FEED) {
                                    EventBus.getDefault().post(new Event.NewFeedEvent());
                                }
                                continue;
                            }
                            // Every message that reaches here is saved, cheers included, before
                            // any event is posted.
                            dao.add(pushMsg);
                            if(type == NotificationType.CHEER) {
                                //有新加油来了
                                UserInfoCache.getInstance().setCheerTimestamp(pushMsg.getTimeSecond());
                                // A NewCheerEvent, with the data id cast to int, is posted only
                                // for cheers later than the start of today, which is divided by
                                // 1000 before the comparison. The cheer timestamp above is set for
                                // older cheers too.
                                if(pushMsg.getTimeSecond() > DateUtils2.getDayStartMillis() / 1000) {
                                    EventBus.getDefault().post(new Event.NewCheerEvent((int)(pushMsg.getDataId())));
                                }
                            }else {
                                // The type is looked up again from the message id, so it matches
                                // the type already tested.
                                EventBus.getDefault().post(new NotificationEvent(pushMsg.getMsgId(), NotificationType.getType(pushMsg.getId())));
                            }
                        }
                        // latest is the last element of the server's list, which the loop handled
                        // first, and its msgId starts the next page. With pageSize 10, a page of
                        // 10 asks again, while a page of 7 ends the chain.
                        PushMsg latest = messages.get(messages.size() - 1);
                        if(messages.size() == pageSize) {
                            requestPushMessages(latest.getMsgId());
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored: nothing is logged, retried or reported, so a failed page ends
            // the chain.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }
}
