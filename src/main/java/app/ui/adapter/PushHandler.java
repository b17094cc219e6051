/*
 * Handles the push client's callbacks. Each payload is parsed into a MoveItPushMsg, usually
 * stored, turned into a NotificationBase by PushIntentHandlerFactory and posted; then
 * PushMessagePresenter.requestPushMessages(0) is called. A click also opens the handler's target
 * screen above MainActivity. Registration links the push client id to the logged-in user.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.model.db.notification.MoveItPushMsgDao;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.receiver.PushReceiver;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import org.apache.log4j.Logger;

public class PushHandler implements PushOperations {

    private Logger logger = Logger.getLogger(PushReceiver.class);

    @Override
    public void onPassThroughMessage(String content) {
        buildPushMessage(content);
        PushMessagePresenter.getInstance().requestPushMessages(0);
    }

    @Override
    public void onNotificationClicked(Context context, String content) {
        NotificationBase handler = buildPushMessage(content);
        PushMessagePresenter.getInstance().requestPushMessages(0);
        if (handler == null) {
            return;
        }
        logger.debug("onNMC" + handler.getMsg().toString());
        Intent launch = new Intent(context, MainActivity.class);
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = handler.createIntent();
        // MainActivity sits below the handler's intent, so going back from the target screen lands
        // on it. NEW_TASK on the first intent lets this start from a context that is not an
        // activity.
        context.startActivities(new Intent[]{launch, intent});
    }

    @Override
    public void onNotificationArrived(Context context, String content) {
        buildPushMessage(content);
        PushMessagePresenter.getInstance().requestPushMessages(0);
    }

    @Override
    public void onRegistered(String message) {
        Log.e("PushListener", "init success cid:" + message);
        // The alias is set and the cid stored only when the cid differs from the cached one and a
        // user is logged in. With user id 0 nothing is stored, so the next registration tries
        // again.
        if (!UserInfoCache.getInstance().getPushServerCid().equals(message)) {
            long userId = UserInfoCache.getInstance().getUserId();
            if (userId != 0) {
                PushServerManager.getInstance().setAliasFor(VirgoApp.getInstance().getApplicationContext(), userId + "");
                UserInfoCache.getInstance().setPushServerCid(message);
            }
        }
    }

    private NotificationBase buildPushMessage(String message) {
        MoveItPushMsg msg = new MoveItPushMsg(message, false);
        // A zero data id is only logged, and processing goes on.
        if (msg.getDataId() == 0) {
            logger.error("Notification set data ID failed receiver payload : " + message);
        }
        NotificationType type = NotificationType.getType(msg.getId());
        if (type == NotificationType.UNKNOW) {
            logger.error("get unknown msg:" + msg.toString());
            return null;
        }

        // Feed-added and logout messages are still handled, but they are not written to the local
        // message table.
        if (type != NotificationType.ADD_FEED && type != NotificationType.LOGOUT) {
            new MoveItPushMsgDao(VirgoApp.getInstance().getApplicationContext()).add(msg);
        }
        NotificationBase handler = PushIntentHandlerFactory.createHandler(msg);

        if (handler != null) {
            handler.postNotification();
            return handler;
        } else {
            return null;
        }
    }
}
