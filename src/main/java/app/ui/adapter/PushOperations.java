package app.ui.adapter;

import android.content.Context;

/**
 * What a push backend hands on: its registration id, pass-through messages, and notifications that
 * arrive or are clicked (these take a Context).
 */
public interface PushOperations {

    void onNotificationClicked(Context context, String content);

    void onPassThroughMessage(String content);

    void onNotificationArrived(Context context, String content);

    void onRegistered(String regId);

}
