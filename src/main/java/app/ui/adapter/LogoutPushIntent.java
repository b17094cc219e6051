/*
 * Handles a forced-logout push. Instead of posting a notification, it compares the message's data
 * id with a stamp in UserInfoCache. Only when the data id is larger does it end the session:
 * Facebook sign-out, pending Volley requests, the push service, cached user data and the database.
 * It then opens LoginActivity and finishes the running MainActivity. createIntent returns null.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.obmevia.virgo.R;
import com.obmevia.virgo.model.db.DatabaseHelper;
import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.ui.activity.MainActivity;
import com.obmevia.virgo.ui.activity.login.LoginActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.facebook.login.LoginManager;

public class LogoutPushIntent extends NotificationBase {

    private static final String logTag = LogoutPushIntent.class.getSimpleName();
    /**
     * Copied from the message at construction and compared with the cached getTsflag value.
     */
    private long pushDataId = 0;

    public LogoutPushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
        initNoticeText();
    }

    private void initNoticeText() {
        // title and detail are set to fixed logout strings rather than taken from the message.
        title = context.getString(R.string.logout_notice_title);
        detail = context.getString(R.string.logout_notice_content);
        pushDataId = msg.getDataId();
    }

    @Override
    public void postNotification() {
        // Strictly greater: with a cached stamp of 100, a data id of 100 keeps the session and 101
        // logs out.
        if (pushDataId > UserInfoCache.getInstance().getTsflag()) {
            performLogout();
        }
    }

    @Override
    public Intent createIntent() {
        return null;
    }

    private void performLogout() {
        // Only login type 4 needs an extra sign-out through the Facebook SDK. Every type then goes
        // through the same teardown below.
        switch (UserInfoCache.getInstance().getLoginType()) {
            // Facebook login
            case 4:
                LoginManager.getInstance().logOut();
                break;
        }

        // Network requests are cancelled and push is turned off and stopped before the user cache
        // and database are cleared.
        VolleyRequestManager.cancelAll();
        PushServerManager.getInstance().turnOffPush(context.getApplicationContext());
        PushServerManager.getInstance().stopPush(context.getApplicationContext());
        UserInfoCache.getInstance().clear();
        DatabaseHelper.logout();
        jumpToLogin();
    }

    private void jumpToLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification_id", msgId);
        context.startActivity(intent);

        // MainActivity.getInstance can be null when no main screen exists. LoginActivity is
        // started first in either case.
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity != null) {
            mainActivity.finish();
        }
    }
}
