/*
 * Handles a tap on a become-friend notification. With a positive data id it opens that user's
 * ProfileActivity; otherwise it opens FriendListActivity. When the id is positive, the constructor
 * also queues a Volley request for that user's info. The request runs on its own, and createIntent
 * does not wait for it or read its result.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.model.db.user.UserInfo;
import com.obmevia.virgo.net.CommonResponse;
import com.obmevia.virgo.net.VolleyRequestManager;
import com.obmevia.virgo.net.user.GetUserInfoByIdRequest;
import com.obmevia.virgo.ui.activity.setting.ProfileActivity;
import com.obmevia.virgo.ui.activity.user.FriendListActivity;

import java.util.List;
import com.android.volley.Response;

public class BecomeFriendPushIntent extends NotificationBase {

    public BecomeFriendPushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
        // A data id of zero or less means no particular user, so no lookup is queued.
        if (dataId > 0) {
            loadUserInfo(dataId);
        }
    }

    @Override
    public Intent createIntent() {
        Intent intent = null;
        if (dataId > 0) {
            intent = new Intent(context, ProfileActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("notification_id", msgId);
            intent.putExtra("uid", dataId);
        } else {
            // The fallback route carries no extras, not even the notification id.
            intent = new Intent(context, FriendListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private void loadUserInfo(long userId) {
        // The user id is sent as a decimal string, e.g. 42 becomes "42". The untyped listener
        // receives Object and casts it to CommonResponse<List<UserInfo>>.
        GetUserInfoByIdRequest request = new GetUserInfoByIdRequest("" + userId, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((CommonResponse<List<UserInfo>>) response);
            }

            public void handleResponse(CommonResponse<List<UserInfo>> response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Adds the request to the shared Volley queue and returns at once. The listener and error
        // callbacks run later, after the constructor has finished.
        VolleyRequestManager.addRequest(request);
    }
}
