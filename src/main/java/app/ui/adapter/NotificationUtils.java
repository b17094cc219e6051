/*
 * Reports whether the user lets this app show notifications, through the support library's
 * NotificationManagerCompat.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the user lets this app show notifications.
 */
public class NotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
