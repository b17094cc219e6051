/*
 * Shows download progress in a single status-bar notification with a custom layout, reposted each
 * time under the same notificationId. showDownloadProgress builds the Notification and keeps it.
 * updateDownloadProgress, setContentIntent and setTitle then edit that kept object and its
 * contentView, so showDownloadProgress has to run before any of them.
 */
package app.ui.adapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.obmevia.virgo.R;

public class DownloadNotifier {
    public Notification notification;
    Context context;
    PendingIntent contentIntent;
    int notificationId;
    /**
     * Every showDownloadProgress call reuses this one builder and replaces its content view.
     */
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;

    public DownloadNotifier(Context context, PendingIntent contentIntent, int notificationId) {
        this.context = context;
        this.notificationId = notificationId;
        this.contentIntent = contentIntent;
        initBuilder();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void initBuilder() {
        builder = new NotificationCompat.Builder(context);
        // The notification is auto-cancel and not ongoing, so a tap or a swipe removes it.
        builder.setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.app_icon);
    }

    public void showDownloadProgress(String title, int prog) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification_file_download_view);
        view.setImageViewResource(R.id.custom_progress_icon, R.mipmap.app_icon);
        view.setTextViewText(R.id.tv_custom_progress_title, context.getResources().getString(R.string.apk_downloading));
        view.setTextViewText(R.id.tv_custom_progress_status, title);
        // At 100 or above the bar is emptied and hidden, leaving only the title and status text.
        // Below that the bar has a maximum of 100, so prog 40 fills 40 percent.
        if (prog >= 100) {
            view.setProgressBar(R.id.custom_progressbar, 0, 0, false);
            view.setViewVisibility(R.id.custom_progressbar, View.GONE);

        } else {
            view.setProgressBar(R.id.custom_progressbar, 100, prog, false);
            view.setViewVisibility(R.id.custom_progressbar, View.VISIBLE);
        }

        builder.setContent(view)
                .setContentIntent(contentIntent)
                .setTicker(context.getResources().getString(R.string.apk_downloading));
        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Keeps this RemoteViews on the notification, so later updates change the same view that
        // is on screen.
        notification.contentView = view;
        notificationManager.notify(notificationId, notification);
    }

    public void updateDownloadProgress(int progress) {
        if (notification != null) {
            if (notification.contentView != null) {
                // A progress of -1 means failure and swaps the status text for the failure string.
                // Any other value, for example 42, is formatted into the progress string and also
                // sets the bar to 42 of 100.
                if (progress == -1) {
                    notification.contentView.setTextViewText(R.id.tv_custom_progress_status, context.getResources().getString(R.string.apk_download_failed));
                } else {
                    notification.contentView.setTextViewText(R.id.tv_custom_progress_status, String.format(context.getResources().getString(R.string.apk_download_progress), progress));
                }
                notification.contentView.setProgressBar(R.id.custom_progressbar, 100, progress, false);
            }
            // Reposting under the same id replaces the visible notification with the edited one.
            notificationManager.notify(notificationId, notification);
        }
    }

    public void setContentIntent(PendingIntent pendingIntent) {
        this.contentIntent = pendingIntent;
        // Needs an earlier showDownloadProgress call, because notification is only assigned there.
        // The field change is used by later builds, and the current notification shows the new
        // intent only after its next notify.
        notification.contentIntent = pendingIntent;
    }

    /**
     * Same precondition as setContentIntent, then reposts under the same id.
     */
    public void setTitle(String title) {
        notification.contentView.setTextViewText(R.id.tv_custom_progress_title, title);
        notificationManager.notify(notificationId, notification);
    }
}
