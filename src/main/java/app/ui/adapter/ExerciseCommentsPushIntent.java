/*
 * Handles a tap on an exercise-comment notification by opening DailyTrainDetailActivity. The
 * screen is pointed at the current user's training on the date read from the message's JSON data.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;

import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.ui.activity.setting.DailyTrainDetailActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseCommentsPushIntent extends NotificationBase {

    public ExerciseCommentsPushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(context, DailyTrainDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // The data must be a JSON object with an integer exerciseDate. If parsing fails, the
            // error is printed and the Intent is still returned, without the uid, date or name
            // extras.
            JSONObject dataObj = new JSONObject(msg.getData());
            int date = dataObj.getInt("exerciseDate");
            // The user id and name come from UserInfoCache, not from the message, so the screen
            // always shows the signed-in user's training.
            intent.putExtra("uid_key", UserInfoCache.getInstance().getUserId());
            intent.putExtra("date_key", date);
            intent.putExtra("user_name", UserInfoCache.getInstance().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return intent;
    }
}
