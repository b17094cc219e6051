/*
 * Handles a rank-reset notification. Creating the handler marks a rank-reset message in
 * UserInfoCache, and a tap opens MainActivity with the message id as push_msg_id.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

public class RankResetPushIntent extends NotificationBase {
    private final String logTag = RankResetPushIntent.class.getSimpleName();

    public RankResetPushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
        // Set at construction, before any tap, so the cache flag reflects the push's arrival.
        UserInfoCache.getInstance().setHasRankRestMsg(true);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_msg_id", msgId);
        return intent;
    }
}
