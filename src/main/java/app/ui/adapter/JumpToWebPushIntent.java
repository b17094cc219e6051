/*
 * Turns a web notification into a WebActivity launch. The message data must hold a url string and
 * a urlParam object. Each parameter becomes key=value, the user's token is appended, and the pairs
 * are joined with & into post_param. That string is passed along with the url and the message
 * title.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmevia.virgo.model.db.notification.MoveItPushMsg;
import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpToWebPushIntent extends NotificationBase {

    public JumpToWebPushIntent(Context context, MoveItPushMsg msg) {
        super(context, msg);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(context, WebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification_id", msgId);

        try {
            JSONObject dataObj = new JSONObject(msg.getData());
            String url = dataObj.getString("url");
            JSONObject urlParams = dataObj.getJSONObject("urlParam");
            // Order follows JSONObject key iteration. Values go through String.valueOf unchanged,
            // e.g. {"a":1,"b":"x"} yields a=1&b=x&token=<token>.
            Iterator keys = urlParams.keys();
            List<String> keyValues = new ArrayList<>();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = String.valueOf(urlParams.get(key));
                keyValues.add(key + "=" + value);
            }
            // The token is always added last, after every urlParam entry.
            keyValues.add("token=" + UserInfoCache.getInstance().getToken());
            String postParam = TextUtils2.join(keyValues, "&");

            Bundle extras = new Bundle();
            extras.putString("url_key", url);
            extras.putString("post_param", postParam);
            extras.putString("title_key", msg.getTitle());
            intent.putExtras(extras);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return intent;
    }
}
