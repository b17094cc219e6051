/*
 * Handles a tap on a follow notification by opening ProfileActivity. It passes the notification
 * id, and the message's data id as uid, the profile to show.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;

public class FollowPushIntent extends NotificationBase {

    public FollowPushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification_id", msgId);
        intent.putExtra("uid", dataId);
        return intent;
    }
}
