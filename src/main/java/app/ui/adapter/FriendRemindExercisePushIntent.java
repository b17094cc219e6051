/*
 * Handles a tap on a friend reminder to exercise by opening MainActivity, passing only the
 * notification id.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.ui.activity.MainActivity;

public class FriendRemindExercisePushIntent extends NotificationBase {
    private final String logTag = FriendRemindExercisePushIntent.class.getSimpleName();

    public FriendRemindExercisePushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This handler uses the key notification_id, while the goal, rank and level handlers that
        // also open MainActivity use push_msg_id.
        intent.putExtra("notification_id", msgId);
        return intent;
    }
}
