/*
 * Starts WebActivity for a URL. The extras carry the URL, a post parameter string holding the
 * current user token, and a flag set to true. The two launchers differ only in that the second
 * adds navId=2 to the parameters.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmevia.virgo.ui.activity.setting.WebActivity;
import com.obmevia.virgosdk.common.cache.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

public class WebPageLauncher {

    public static void launchWebPage(Context context, String url){
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", url);

        List<String> params = new ArrayList<>();
        params.add("token" + "=" + UserInfoCache.getInstance().getToken());
        // With a single pair, the result is just the token pair.
        String postParam = TextUtils2.join(params, "&");
        bundle.putString("post_param", postParam);
        bundle.putBoolean("need_set_token", true);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void launchWebPageWithNav(Context context, String url){
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", url);

        List<String> params = new ArrayList<>();
        params.add("token" + "=" + UserInfoCache.getInstance().getToken());
        params.add("navId" + "=" + "2");
        // Joined with &, a token abc gives token=abc&navId=2.
        String postParam = TextUtils2.join(params, "&");
        bundle.putString("post_param", postParam);
        bundle.putBoolean("need_set_token", true);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
