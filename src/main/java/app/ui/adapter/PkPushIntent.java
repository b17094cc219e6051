/*
 * Routes PK notifications by type, derived again from the message id. Request and remind open
 * PkConfirmActivity, and complete opens PKResultActivity. Each route gets the record id from the
 * message data id and the notification id.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.model.db.notification.NotificationType;
import com.obmevia.virgo.ui.activity.pk.PKResultActivity;
import com.obmevia.virgo.ui.activity.pk.PkConfirmActivity;

public class PkPushIntent extends NotificationBase {

    private static final String logTag = PkPushIntent.class.getSimpleName();

    public PkPushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
    }

    @Override
    public Intent createIntent() {
        Intent intent = null;
        // notification_id goes into a Bundle that is merged at the end, so it is added whichever
        // branch ran.
        Bundle extras = new Bundle();
        extras.putLong("notification_id", msgId);
        NotificationType type = NotificationType.getType(msg.getId());
        switch (type) {
            case PK_REMIND:
            case PK_REQUEST:
                intent = new Intent(context, PkConfirmActivity.class);
                // The record id is narrowed to int, so a data id above Integer.MAX_VALUE would
                // wrap.
                intent.putExtra("pk_record_id", (int) dataId);
                break;

            case PK_COMPLETE:
                intent = new Intent(context, PKResultActivity.class);
                intent.putExtra("pk_record_id", (int) dataId);
                break;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        return intent;
    }
}
