/*
 * Handles a week-goal-not-completed notification. Creating the handler sets a flag in
 * UserInfoCache, and a tap opens MainActivity with the message id under push_msg_id.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

public class NotCompleteWeekGoalPushIntent extends NotificationBase {
    private final String logTag = NotCompleteWeekGoalPushIntent.class.getSimpleName();

    public NotCompleteWeekGoalPushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
        // Runs at construction, so the flag is set as soon as the factory builds the handler,
        // tapped or not.
        UserInfoCache.getInstance().setHasLevelGoalNotCompleteMsg(true);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_msg_id", msgId);
        return intent;
    }
}
