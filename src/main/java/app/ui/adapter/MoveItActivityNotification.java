/*
 * Builds the activity push notification from a MoveItPushMsg. The constructor first lets
 * NotificationBase copy the message fields, then parses the message's JSON data into
 * MoveItActivityInfo with Gson and, depending on its type, raises one of two UserInfoCache flags.
 * createIntent returns an Intent that targets MainActivity.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obmevia.virgo.model.MoveItActivityInfo;
import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.google.gson.Gson;

/**
 * 活动通知，点击后打开主界面
 */
public class MoveItActivityNotification extends NotificationBase {

    private final String tag = MoveItActivityNotification.class.getSimpleName();

    public MoveItActivityNotification(final Context context, final MoveItPushMsg msg) {
        // super must run first; it reads the ids, title and detail from msg, so a null msg fails
        // there before the data check.
        super(context, msg);
        // Null or empty data skips parsing entirely, so no cache flag changes.
        if (!TextUtils.isEmpty(msg.getData())) {
            // Parsing happens during construction, so malformed JSON makes Gson throw
            // JsonSyntaxException out of the constructor.
            final MoveItActivityInfo activityInfo = new Gson().fromJson(msg.getData(), MoveItActivityInfo.class);
            // Type 2 sets the new-activity-notice flag and type 1 sets the activity-result flag;
            // any other type leaves both flags untouched.
            if (activityInfo.getType() == 2) {
                UserInfoCache.getInstance().setHasNewActivityNotice(true);
            }
            else if (activityInfo.getType() == 1) {
                UserInfoCache.getInstance().setHasActivityResult(true);
            }
        }
    }

    @Override
    public Intent createIntent() {
        final Intent intent = new Intent(context, MainActivity.class);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
