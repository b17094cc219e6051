/*
 * Handles a tap on a friend-exercise notification by opening the friend's ProfileActivity, with
 * the data id as uid.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;

public class FriendExercisePushIntent extends NotificationBase {
    private final String logTag = FriendExercisePushIntent.class.getSimpleName();

    public FriendExercisePushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification_id", msgId);
        intent.putExtra("uid", dataId);
        // This extra is the only difference from the follow and friend-request routes, which send
        // the same two extras to the same activity.
        intent.putExtra("friend_exercise_key", true);
        return intent;
    }
}
