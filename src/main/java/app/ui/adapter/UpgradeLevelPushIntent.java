/*
 * Handles a level-upgrade reminder. Creating the handler stores the message data in UserInfoCache,
 * and a tap opens MainActivity with the message id as push_msg_id.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

public class UpgradeLevelPushIntent extends NotificationBase {
    private final String logTag = UpgradeLevelPushIntent.class.getSimpleName();

    public UpgradeLevelPushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
        // Runs at construction. The data id is narrowed to int before being cached, so values
        // above Integer.MAX_VALUE would wrap.
        UserInfoCache.getInstance().setLevelUpgradeMsg((int) msg.getDataId());
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_msg_id", msgId);
        return intent;
    }
}
