/*
 * Handles a tap on a new-like notification by opening FeedDetailActivity for the liked feed. The
 * message's data id is passed as feed_id, and the notification id is passed alongside it.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.ui.activity.social.FeedDetailActivity;

public class AddLikePushIntent extends NotificationBase {


    public AddLikePushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        // NEW_TASK is required because the context given by the factory is the application, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification_id", msgId);
        // feed id
        intent.putExtra("feed_id", dataId);

        return intent;
    }
}
